package app.sync2

/**
 * Defers one syncNotes call on fixed lists until invoke runs.
 */
class SyncNotesSuspendLambda(
  private val syncService: SyncService,
  private val notes: List<Any>,
  private val notesList: List<Any>
) {

  suspend fun invoke() {
    syncService.syncNotes(notes, notesList)
  }
}
