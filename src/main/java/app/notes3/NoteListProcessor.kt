/*
 * Loads trashed note previews and, while the app lock is on, blanks the content of locked notes so
 * their text is not in the returned list; other notes pass through unchanged.
 */
package app.notes3

import domain.AppDatabase
import domain.AppLockManagerContract
import app.notes2.Note
import app.notes2.RawContent

class NoteListProcessor(
    private val repository: AppDatabase,
    private val settings: AppLockManagerContract
) {
    suspend fun processNotes(): List<Note> {
        return repository.getTrashedNotePreviews().map { raw ->
            if (raw.isLocked && settings.isLocked) {
                // Hide content from locked notes
                raw.copy(
                    content = RawContent("", null)
                )
            } else {
                raw
            }
        }
    }
}
