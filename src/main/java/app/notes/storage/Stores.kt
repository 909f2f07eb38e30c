package app.notes.storage

/** The note attachments store the notes screen is given. */
interface AttachmentStore

/** The note drafts store the notes screen is given. */
interface DraftStore
