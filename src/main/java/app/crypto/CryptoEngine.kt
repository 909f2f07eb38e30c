package app.crypto

import app.cipher.CipherParams
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * The blocking crypto work: key derivation from a password, and AES encryption with a key.
 * Spec 1 derives a 128-bit key with PBKDF2 (HMAC-SHA256) and encrypts with AES/CBC/PKCS5Padding.
 */
class CryptoEngine {

    fun deriveKey(password: CharArray, params: IvData): ByteArray {
        val keySpec = PBEKeySpec(password, params.salt, ITERATIONS, KEY_BITS)
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(keySpec).encoded
        } finally {
            keySpec.clearPassword()
        }
    }

    fun encrypt(params: CipherParams, data: ByteArray): ByteArray = cipher(Cipher.ENCRYPT_MODE, params).doFinal(data)

    fun decrypt(params: CipherParams, data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE, params).doFinal(data)

    private fun cipher(mode: Int, params: CipherParams): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, SecretKeySpec(params.key, "AES"), IvParameterSpec(params.iv))
        return cipher
    }

    private companion object {
        const val ITERATIONS = 10000
        const val KEY_BITS = 128
    }
}
