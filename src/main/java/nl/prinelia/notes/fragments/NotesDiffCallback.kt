/*
 * Tells DiffUtil how the old and new notes-list items relate, so that only changed rows are
 * updated. Items are the same entry when their itemId matches. For matched pairs, contents are
 * compared by notebook title, or by the note's title, pending-download flag and warning flag. When
 * searchTermUpdated is true, every matched pair is reported as changed, so all remaining rows are
 * rebound.
 */
package nl.prinelia.notes.fragments

import android.support.v7.util.DiffUtil
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

class NotesDiffCallback(
        private val oldItems: List<NotesAdapter.DataItem>,
        private val newItems: List<NotesAdapter.DataItem>,
        private val searchTermUpdated: Boolean
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return oldItem.itemId == newItem.itemId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Skips the field comparison, so every item that stays in the list is rebound even if its
        // fields are equal.
        if (searchTermUpdated) return false

        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]

        return compareItems(oldItem, newItem)
    }

    override fun getOldListSize() = oldItems.size
    override fun getNewListSize() = newItems.size

    private fun compareItems(oldDataItem: NotesAdapter.DataItem, newDataItem: NotesAdapter.DataItem): Boolean {
        val oneNotebook = oldDataItem.notebook
        val otherNotebook = newDataItem.notebook
        val oneNote = oldDataItem.note
        val otherNote = newDataItem.note

        // Only pairs with equal itemId get here. If one side holds a notebook and the other a
        // note, or neither holds either, the method falls through to true.
        if (oneNotebook != null && otherNotebook != null) return compareNotebooks(oneNotebook, otherNotebook)
        if (oneNote != null && otherNote != null) return compareNotes(oneNote, otherNote)

        return true
    }

    /**
     * Other Note fields are ignored, so a change to them alone does not rebind the row.
     */
    private fun compareNotes(oneNote: Note, otherNote: Note) = when {
        oneNote.title != otherNote.title -> false
        oneNote.isPendingDownload != otherNote.isPendingDownload -> false
        oneNote.hasWarning != otherNote.hasWarning -> false
        else -> true
    }

    private fun compareNotebooks(oneNotebook: Notebook, otherNotebook: Notebook)
            = oneNotebook.title == otherNotebook.title
}
