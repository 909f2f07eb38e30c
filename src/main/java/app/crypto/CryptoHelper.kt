/*
 * Runs key derivation, encryption and decryption through a CryptoEngine on the app's IO
 * dispatcher, and adds HMAC-SHA256 signing. The password helpers first derive a key from the
 * password and IvData. They then build CipherParams from the IV, the version and that key, and
 * call encrypt or decrypt. decryptToString instead takes a ready key and Base64 text.
 */
package app.crypto

import app.cipher.CipherParams
import app.storage2.Dispatchers as AppDispatchers
import app.util.b64Decoded
import kotlinx.coroutines.withContext
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class CryptoHelper(val dispatcher: CryptoEngine) {
    suspend fun deriveKey(password: CharArray, params: IvData): ByteArray = withContext(AppDispatchers.io) {
        dispatcher.deriveKey(password, params)
    }
    suspend fun decrypt(params: CipherParams, data: ByteArray): ByteArray = withContext(AppDispatchers.io) {
        dispatcher.decrypt(params, data)
    }
    suspend fun encrypt(params: CipherParams, data: ByteArray): ByteArray = withContext(AppDispatchers.io) {
        dispatcher.encrypt(params, data)
    }
    
    /**
     * Decodes s1 from Base64 as the IV and s as the ciphertext, and uses i as the version and bs
     * as the key. Kotlin's String(ByteArray) decodes the plaintext as UTF-8.
     */
    suspend fun decryptToString(s: String, bs: ByteArray, i: Int, s1: String): String {
        val p = CipherParams(s1.b64Decoded(), i, bs)
        val bs1 = s.b64Decoded()
        val result = decrypt(p, bs1)
        return String(result)
    }
    suspend fun decryptWithPassword(password: CharArray, params: IvData, data: ByteArray): ByteArray {
        val bs = deriveKey(password, params)
        val p = CipherParams(params.iv, params.version, bs)
        return decrypt(p, data)
    }
    suspend fun encryptWithPassword(password: CharArray, params: IvData, data: ByteArray): ByteArray {
        val bs = deriveKey(password, params)
        val p = CipherParams(params.iv, params.version, bs)
        return encrypt(p, data)
    }
    
    /**
     * deriveKey switches to the IO dispatcher again inside this block. The derived bytes become
     * the HMAC-SHA256 key, and each call gets its own Mac instance.
     */
    suspend fun computeMac(message: ByteArray, params: IvData, password: CharArray): ByteArray = withContext(AppDispatchers.io) {
        val key = deriveKey(password, params)
        val spec = SecretKeySpec(key, "HmacSHA256")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(spec)
        mac.doFinal(message)
    }

}
