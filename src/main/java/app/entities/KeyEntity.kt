package app.entities

/**
 * A row of the encryption_keys table; created is in epoch seconds and key is null while the key
 * is locked.
 */
data class KeyEntity(
    val id: String,
    val created: Long,
    val key: String?,
    val cipherText: String,
    val encryptionSpec: Int,
    val iv: String,
    val salt: String,
    val checksum: String,
)
