package app.crypto

/**
 * What a password-encrypted value needs besides the password: its [iv], the encryption spec
 * [version] and the [salt] the key is derived with.
 */
class IvData(val iv: ByteArray, val version: Int, val salt: ByteArray)
