/*
 * Saves keyId as "syncEncryptionKeyId" in the KeyRepository logger's preferences. commit = true
 * makes the write finish before invoke returns, and a cloudClient of another type throws
 * ClassCastException.
 */
package app.settings

import androidx.core.content.edit
import app.keystore.KeyRepository

class SaveEncryptionKeyIdContinuation(private val viewModel: app.settings.CloudBackupViewModel, private val keyId: String) {
	operator fun invoke() {
        val keyRepository = viewModel.cloudClient as KeyRepository
        keyRepository.logger.sharedPreferences.edit(commit = true) { putString("syncEncryptionKeyId", keyId) }
    }
}
