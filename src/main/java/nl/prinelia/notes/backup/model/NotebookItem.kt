package nl.prinelia.notes.backup.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import helpers.currentEpochSecond

/**
 * parentId 0 marks a top-level notebook. It is not serialized, so nesting in the JSON is carried
 * by childNotebooks.
 */
@Keep
data class NotebookItem(
    @Transient val id: Long = 0,
    @Transient val parentId: Long = 0,
    @SerializedName(value = "created") val createdSeconds: Long = currentEpochSecond(),
    @SerializedName(value = "updated") val updatedSeconds: Long = currentEpochSecond(),
    val title: String,
    val externalId: String? = null,
    val childNotebooks: MutableList<NotebookItem>? = mutableListOf(),
    val notes: MutableList<NoteItem> = mutableListOf()
) {
    /**
     * Counts all descendants, excluding this notebook; null counts as 0. Example: one child with
     * two grandchildren gives (2 + 0) + 1 = 3.
     */
    fun countNumberOfNotebooks(): Int = (childNotebooks?.sumOf { it.countNumberOfNotebooks() } ?: 0) + (childNotebooks?.size ?: 0)

    /**
     * Count number of notes in this notebook including all subfolders.
     */
    fun countNumberOfNotes(): Int {
        // Recurses through every subfolder level; a null childNotebooks adds 0.
        val subFolderNoteCount = childNotebooks?.sumOf { it.countNumberOfNotes() } ?: 0
        return notes.count() + subFolderNoteCount
    }

    /**
     * Check if this notebook is a child notebook or a parent one.
     */
    fun isChildNotebook(): Boolean = parentId != 0L
}
