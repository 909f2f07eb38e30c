package app.notes2

/**
 * The body of a note: [RawContent] in the clear or [EncryptedContent].
 */
sealed class NoteContent
