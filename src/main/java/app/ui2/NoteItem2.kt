package app.ui2

/**
 * An entry of the notes list: a note, a notebook, a section title or a paragraph.
 */
interface NoteItem2
