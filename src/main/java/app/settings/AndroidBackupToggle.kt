/*
 * Handles two backup settings toggles chosen by caseIndex, each acting on stored state instead of
 * the Boolean it receives. Case 0 runs in viewModelScope and either unlinks the cloud service or
 * signals the screen; any other index flips the Android backup preference.
 */
package app.settings

import preferences.BackupFrequency
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.core.content.edit

internal class AndroidBackupToggle(
    val viewModel: BackupViewModel,
    val caseIndex: Int
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        when (caseIndex) {
            0 -> viewModel.viewModelScope.launch {
                // If a token is stored, the service name is cleared and the frequency set to Never
                // before refresh; if not, unlinkEvents is emitted.
                if (viewModel.backupPrefs.backupAuthToken() != null) {
                    val backupPrefs = viewModel.backupPrefs
                    backupPrefs.sharedPreferences.edit { putString("backupCloudService", null) }
                    backupPrefs.setBackupFrequency(BackupFrequency.Never)
                    viewModel.refresh()
                } else {
                    viewModel.unlinkEvents.emit(Unit)
                }
            }

            else -> {
                val indexValue = !viewModel.prefs.isEnabled()
                val editor = viewModel.prefs.prefs.edit()
                editor.putBoolean("androidBackup", indexValue)
                editor.commit()
                // Both writes use commit, which is synchronous, so this check runs after the flip
                // is stored; turning backup off also resets the quota-exceeded flag.
                if (!viewModel.prefs.isEnabled()) {
                    val quotaEditor = viewModel.prefs.prefs.edit()
                    quotaEditor.putBoolean("androidBackupQuotaExceeded", false)
                    quotaEditor.commit()
                }
                viewModel.updateQuotaText()
            }
        }
    }
}
