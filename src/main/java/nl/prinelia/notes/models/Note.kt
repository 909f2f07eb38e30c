/*
 * Holds a note's title, text, notebook and sync metadata on top of the shared entity fields. The
 * warning, download, checklist and temporary flags are declared in the class body, so the
 * data-class equals, hashCode and copy ignore them.
 */
package nl.prinelia.notes.models

import android.support.annotation.CheckResult
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import nl.prinelia.notes.adapters.viewnote.ChecklistItem
import nl.prinelia.notes.helpers.ChecklistTextHelper
import timber.log.Timber

/**
 * A note.
 */
data class Note(

    var title: String? = null,

    var text: String? = null,

    var notebookId: Long = 0,

    var externalId: String? = null,

    var externalRevision: String? = null,

    var isInTrash: Boolean = false,

    override var id: Long = 0L,

    override var created: Long = 0L,

    override var updated: Long = 0L,

    override var isDeleted: Boolean = false,

    override var isSynced: Boolean = false,

    override var storedExternalPath: String? = null

) : BaseEntity() {

    var hasWarning: Boolean = false

    var isPendingDownload = false

    var isChecklist: Boolean = false

    var isTemporaryNote = false

    @CheckResult
    fun calculateTextSize(): Int {
        // Counts UTF-8 bytes rather than characters, so "é" gives 2; text must be non-null because
        // of the !! assertion.
        return try {
            val defaultCharset = Charset.forName("UTF-8")
            text!!.toByteArray(defaultCharset).size
        } catch (e: UnsupportedEncodingException) {
            // -1 marks an encoding failure, never a real size.
            Timber.e("Failed to calculate text size: " + e.message)
            -1
        }
    }

    @CheckResult
    fun contentEquals(other: Note?): Boolean {
        if (other == null) {
            return false
        }

        // Compares title, text and notebook only, so notes differing in id, timestamps, sync state
        // or flags still match.
        if (title != other.title) return false
        if (text != other.text) return false
        return notebookId == other.notebookId
    }

    fun setChecklist(checklistItems: List<ChecklistItem>): Note {
        // Overwrites any existing text with the exported items, then returns this for chaining.
        text = ChecklistTextHelper.exportChecklistItems(checklistItems, false)
        isChecklist = true
        return this
    }
}
