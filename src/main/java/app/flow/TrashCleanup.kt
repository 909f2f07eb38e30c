package app.flow

/**
 * What deleting a notebook does with its notes: DELETE_TRASHED moves them to the root notebook,
 * DELETE_OLD removes all of them, UNDECIDED refuses while it has notes.
 */
enum class TrashCleanup {
    DELETE_TRASHED, DELETE_OLD, UNDECIDED;

    /** The delete dialog's names: moving the notes out is DELETE_TRASHED, deleting them DELETE_OLD. */
    companion object {
        @JvmField val MOVE_NOTES = DELETE_TRASHED
        @JvmField val DELETE_NOTES = DELETE_OLD
    }
}
