package app.notes.ui

/** The notebooks screen's view model under the name its handlers use. */
internal typealias NotebookViewModel = NotebooksViewModel
