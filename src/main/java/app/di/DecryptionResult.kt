package app.di

import app.metadata.FileMetadata

/**
 * A note file read back: the metadata at its head, if any, and the text after it.
 */
data class NoteFile(val metadata: FileMetadata?, val content: String)

/**
 * What reading a possibly encrypted note file gives.
 */
sealed class DecryptionResult

/**
 * The file could be read; [encryptionKeyId] is the key it was encrypted with, null when it was not.
 */
class SuccessfulImport(val encryptionKeyId: String?, val file: NoteFile) : DecryptionResult()

/**
 * No unlocked key [encryptionKeyId] was stored, so the text stays encrypted with it.
 */
class FailedDecryption(val encryptionKeyId: String, val spec: Int, val iv: String, val text: String) : DecryptionResult()
