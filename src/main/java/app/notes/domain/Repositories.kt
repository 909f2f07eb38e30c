package app.notes.domain

/** The note labels store the notes screen is given. */
interface LabelRepository

/** Exports notes for the notes screen. */
interface NoteExportUseCase
