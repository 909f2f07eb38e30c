package app.notes.sync

/** The sync state store the notes screen is given. */
interface NoteSyncRepository
