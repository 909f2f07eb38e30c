package nl.prinelia.notes.util.encryption

/**
 * Content is encrypted with a key that isn't available (or can't be read as plain content).
 */
class EncryptedDataException(val keyId: String?) : Exception("There is encrypted data that needs to be decrypted")
