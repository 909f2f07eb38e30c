package app.notes.tags

/** Tags notes for the notes screen. */
interface NoteTagUseCase
