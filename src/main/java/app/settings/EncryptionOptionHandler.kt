/*
 * Turns a selected index into a stored sync preference. Branch 0 looks the index up in whenOptions
 * and saves under "autoSyncPref"; any other branch uses autoOptions and "downloadPicturesPref".
 * Both store the entry's first.value as text, then call refreshState.
 */
package app.settings

import androidx.core.content.edit

class EncryptionOptionHandler(
    private val viewModel: app.settings.CloudBackupViewModel,
    private val branch: Int
) : (Int, String) -> Unit {
    override fun invoke(selectedFrequencyIndex: Int, option: String) {
        when (branch) {
            0 -> {
                val freq = (viewModel.whenOptions[selectedFrequencyIndex].first)
                // The edit block applies at once in memory, so refreshState below already sees the
                // new value.
                viewModel.syncSettings.preferences.edit {
                    putString(
                        "autoSyncPref",
                        (freq).value.toString()
                    )
                }
                viewModel.refreshState()
            }
            else -> {
                val freq = (viewModel.autoOptions[selectedFrequencyIndex].first)
                viewModel.syncSettings.preferences.edit {
                    putString("downloadPicturesPref", (freq).value.toString())
                }
                viewModel.refreshState()
            }
        }
    }
}
