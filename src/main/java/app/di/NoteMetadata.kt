package app.di

import app.notes2.NoteColor
import time.Timestamp

/**
 * The title, colour and date a synced note file carries; null where the file has none.
 */
data class NoteMetadata(
    val title: String?,
    val color: NoteColor?,
    val date: Timestamp?
)
