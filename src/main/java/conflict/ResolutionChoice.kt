package conflict

/**
 * The side of a sync conflict that is kept: nothing chosen yet, the local text that the sync put
 * aside in sync_conflicts, or the server's text that the note holds now.
 */
enum class ResolutionChoice {
    None, UseLocal, UseRemote
}
