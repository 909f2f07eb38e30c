package app.cipher

/**
 * A key ready for use: the [iv], the encryption spec [version] and the raw [key].
 */
class CipherParams(val iv: ByteArray, val version: Int, val key: ByteArray)
