package app.keystore

import app.keystore.QueryUtil.toEntity
import app.keystore.QueryUtil.update
import app.crypto.IvData
import app.crypto.decryptContinuation
import app.storage2.Dispatchers
import app.util.b64Decoded
import app.util.b64Encoded
import kotlinx.coroutines.withContext

/**
 * Unlock the key with this id
 *
 * @param id
 * @param password
 * @return True if the key was unlocked, false if the checksum didn't match
 */
internal suspend fun KeyRepository.unlockKey(id: String, password: CharArray): Boolean {
        // An unknown id throws IllegalStateException instead of returning false.
        val saltData = loadKey(id) ?: error("Key to unlock not found")
        val spec = IvData(saltData.iv.b64Decoded(), saltData.encryptionSpec, saltData.salt.b64Decoded())
        val data = saltData.cipherText.b64Decoded()
        // The MAC covers the ciphertext, not the decrypted key, so it must equal the checksum
        // stored when the key was created.
        val checksum = scope.computeMac(data, spec, password)
        if (!checksum.contentEquals(saltData.checksum.b64Decoded())) {
            // key didn't decrypt, checksum differs
            return false
        }

        // Decrypted only once the checksum matched: a wrong password would fail the padding check.
        val key = withContext(Dispatchers.Default) {
            decryptContinuation(scope, password, spec, data)
        }

        // The decrypted key is written back only after the checksum matched.
        saltData.key = key.b64Encoded()
        val entity = saltData.toEntity()
        keyDao.update(entity)

        synchronized(database) { database.listeners.toList() }.forEach { it.onKeysChanged() }

        return true
}
