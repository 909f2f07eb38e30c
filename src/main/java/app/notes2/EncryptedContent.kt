/*
 * Note content held as cipher text together with its key id, spec number and IV.
 */
package app.notes2

import util.describeBase64String

data class EncryptedContent(val keyId: String, val spec: Int, val iv: String, val cipherText: String) : NoteContent() {
    /**
     * Prints iv and cipherText through describeBase64String rather than verbatim.
     */
    override fun toString() =
        "EncryptedContent(" +
        "keyId=${keyId}, " +
        "spec=${spec}, " +
        "iv=${iv.describeBase64String()}, " +
        "cipherText=${cipherText.describeBase64String()}" +
        ")"
}
