package app.noteslist.events

import app.sync.issues.SyncIssue

/** The shown note's sync issue mark was tapped: NotesActivity opens what resolves [issue]. */
data class ResolveIssueEvent(val noteId: Long, val issue: SyncIssue) : NoteEvent
