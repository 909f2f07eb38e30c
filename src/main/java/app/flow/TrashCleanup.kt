package app.flow

/**
 * What deleting a notebook does with its notes: DELETE_TRASHED removes only its trashed notes and
 * keeps the others, DELETE_OLD removes all of them, UNDECIDED refuses while it has notes.
 */
enum class TrashCleanup {
    DELETE_TRASHED, DELETE_OLD, UNDECIDED
}
