package app.ui.prefs

import androidx.lifecycle.t0_2
import app.recycler.BaseViewHolder
import preferences.BackupSettings

/**
 * Keeps the row binding and the backup settings together for one row.
 */
class PrefsViewHolder(
    val binding: t0_2,
    val prefs: BackupSettings,
) : BaseViewHolder(binding.root)
