/*
 * A note whose fields all have defaults, so Note() gives an empty, untrashed, unlocked note with
 * id 0.
 */
package app.notes2

import java.time.Clock
import time.Timestamp

/**
 * Each construction without dates stamps createdDate from the UTC clock and copies it into
 * updatedDate.
 */
data class Note(
    val id: Long = 0,
    val createdDate: Timestamp = Timestamp(Clock.systemUTC().instant()),
    val updatedDate: Timestamp = createdDate,
    val isTrashed: Boolean = false,
    val notebookId: Long = 0,
    val title: NoteTitle = NoteTitle(""),
    val content: NoteContent = RawContent("", null),
    val syncInfo: SyncInfo = SyncInfo(),
    val isLocked: Boolean = false
)
