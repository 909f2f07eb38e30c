package nl.prinelia.notes.util.encryption

/**
 * Content is encrypted with a key that isn't available (or can't be read as plain content).
 */
class EncryptedDataException(cause: Throwable?) : Exception(cause)
