package app.keystore

import app.keystore.QueryUtil.insert
import app.crypto.IvData
import app.crypto.encryptContinuation
import app.entities.KeyEntity
import app.notes.util.ComposeHelpers
import app.storage2.Dispatchers
import app.util.b64Encoded
import java.security.SecureRandom
import java.util.UUID
import kotlinx.coroutines.withContext

/**
 * Creates a new key and stores it, encrypted with the supplied password
 *
 * @param password The password the new key is encrypted with
 */
internal suspend fun KeyRepository.createKey(password: CharArray) {
        // generate key
        val newKey = ByteArray(16).also {
            // 16 random bytes give a 128-bit key.
            SecureRandom().nextBytes(it)
        }

        // encrypt: 16 byte iv, spec 1, 8 byte salt
        val spec = IvData(
            ByteArray(16).also { SecureRandom().nextBytes(it) },
            1,
            ByteArray(8).also { SecureRandom().nextBytes(it) }
        )
        // Encryption runs on the key dispatcher rather than the caller's context.
        val encryptedKey = withContext(Dispatchers.Default) {
            encryptContinuation(scope, password, spec, newKey)
        }
        // This checksum over ciphertext, spec and password is what unlockKey compares to decide
        // whether a password is right.
        val checksum = scope.computeMac(encryptedKey, spec, password)

        // The id is the first 8 hex characters of a random UUID with its dashes removed.
        keyDao.insert(KeyEntity(
            UUID.randomUUID().toString().replace(Regex("-"), "").substring(0..7),
            ComposeHelpers.currentEpochSecond(),
            newKey.b64Encoded(),
            encryptedKey.b64Encoded(),
            1,
            spec.iv.b64Encoded(),
            spec.salt.b64Encoded(),
            checksum.b64Encoded()
        ))
        // The listeners are copied first, so listeners added or removed during a callback don't
        // change this pass.
        synchronized(database) { database.listeners.toList() }.forEach { it.onKeysChanged() }
}
