/*
 * Holds the date and summary of a local and a remote note, side by side.
 */
package app.conflict

import time.Timestamp

data class ResolveConflictViewData(
    val localNoteDate: Timestamp,
    val localNoteSummary: String,
    val remoteNoteDate: Timestamp,
    val remoteNoteSummary: String
)
