/*
 * One key record: id, creation time, an optional key string, plus the cipher text, spec, IV, salt
 * and checksum kept with it.
 */
package app.notes2

import time.Timestamp
import util.describeBase64String

data class EncryptionKey(
    val id: String,
    val created: Timestamp,
    var key: String?,
    val cipherText: String,
    val encryptionSpec: Int,
    val iv: String,
    val salt: String,
    val checksum: String,
)
{
    /**
     * Prints "null" when key is absent, and passes key and every other string field except id
     * through describeBase64String.
     */
    override fun toString() =
        "EncryptionKey(" +
            "id=$id, " +
            "created=$created, " +
            "key=${key?.describeBase64String() ?: "null"}, " +
            "cipherText=${cipherText.describeBase64String()}, " +
            "encryptionSpec=$encryptionSpec, " +
            "iv=${iv.describeBase64String()}, " +
            "salt=${salt.describeBase64String()}, " +
            "checksum=${checksum.describeBase64String()}" +
            ")"
}
