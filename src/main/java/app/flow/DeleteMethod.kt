package app.flow

/** The delete dialog's choice for the notes of a notebook: the deletion's [TrashCleanup]. */
typealias DeleteMethod = TrashCleanup
