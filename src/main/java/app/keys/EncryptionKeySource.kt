package app.keys

import app.notes2.EncryptionKey

/** Loads the stored encryption key with the given id; null when there is none. */
interface EncryptionKeySource {
    suspend fun loadKey(keyId: String): EncryptionKey?
}
