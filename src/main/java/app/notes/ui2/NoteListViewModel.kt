package app.notes.ui2

/**
 * The notes list view model under the name its Koin definition and several of its tasks use.
 */
typealias NoteListViewModel = NotesViewModel
