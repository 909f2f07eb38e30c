package app.notes.ui3

import androidx.compose.ui.text.AnnotatedString
import app.ui2.NoteItem2

/**
 * A note as the list shows it.
 */
data class NoteEntry(
    val id: Long,
    val noteText: AnnotatedString,
    val coverColorResId: Int,
    val textColorResId: Int,
    val title: String?,
    val hasImages: Boolean,
    val isSelected: Boolean,
    val badge: String?
) : NoteItem2

/**
 * A child notebook as the list shows it.
 */
data class NotebookEntry(val id: Long, val name: String) : NoteItem2
