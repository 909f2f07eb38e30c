/*
 * Recycler view holder that bundles an item binding with backup settings.
 */
package app.ui.prefs

import app.recycler.BaseViewHolder
import preferences.BackupSettings

class PrefsViewHolder(
    val binding: PrefsItemBinding,
    val prefs: BackupSettings,
) : BaseViewHolder(binding.root)
