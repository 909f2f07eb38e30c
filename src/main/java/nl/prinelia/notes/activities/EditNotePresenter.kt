/*
 * Runs the note editing screen. It loads a stored note, text passed in from outside, or a saved
 * draft into the view, and it tracks the note's notebook. It then turns the entered title and text
 * into a saved note. bind must be called first, because every path ends in a view call.
 * existingNote and notebookId are shared by loading, exiting and saving, so loadData must run
 * before onExit or saveNote compare against the loaded note or copy from it.
 */
package nl.prinelia.notes.activities

import javax.inject.Inject

import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.models.Note

class EditNotePresenter @Inject constructor(
    private val prefs: PreferenceHelper,
    private val db: NotesDb
) : EditNoteContract.Presenter {

    private lateinit var view: EditNoteContract.View

    /**
     * Starts at 0, which is also the fallback of restoreNotebookId, and only this class can assign
     * it.
     */
    override var notebookId: Long = 0L
        private set

    /**
     * The stored note being edited, or null for a new note; saveNote copies its id and external
     * fields into the note it builds.
     */
    var existingNote: Note? = null
    
    /**
     * Set by setReceivedIntentContent and kept until the next loadData that finds no loaded note,
     * which shows them once and clears them.
     */
    private var receivedTitle: String? = null
    private var receivedText: String? = null
    
    override fun bind(view: EditNoteContract.View) {
        this.view = view
    }

    /**
     * A noteId of 0 or less does not reset existingNote, so a note loaded by an earlier call is
     * used again. With fillFields false only the presenter's state is refreshed and nothing is
     * shown, though a missing note still ends the call.
     */
    override fun loadData(noteId: Long, fillFields: Boolean) {
        if (noteId > 0) {
            existingNote = db.notes.get(noteId)
            if (existingNote == null) {
                if (fillFields) {
                    view.showNoteNotFoundError()
                }
                return
            }
        }
        
        // Received content wins over a draft, and the draft is read only when there is neither a
        // note nor received content.
        existingNote?.let { note ->
            if (note.isPendingDownload && fillFields) {
                view.showNoteBeingSyncedError()
                return
            }

            notebookId = note.notebookId
            
            if (fillFields) {
                view.fillFields(note)
            }
        } ?: run {
            if (receivedTitle != null || receivedText != null) {
                // Coming from intent.
                val note = Note().apply {
                    title = receivedTitle
                    text = receivedText
                }
                view.fillFields(note)
                
                receivedTitle = null
                receivedText = null
            } else {
                val draft = prefs.draft
                if (draft != null) {
                    // existingNote becomes null if the draft's id is 0 or not found, so saving the
                    // draft then counts as creating a note.
                    existingNote = db.notes.get(draft.id)
                    notebookId = draft.notebookId
                    if (fillFields) {
                        val note = Note().apply {
                            title = draft.title
                            text = draft.text
                            notebookId = draft.notebookId
                        }
                        view.fillFields(note)
                    }
                }
            }
        }
    }

    /**
     * A new note is stored with id 0, which loadData later reads back through draft.id.
     */
    override fun saveDraft(enteredTitle: String, enteredText: String) {
        prefs.saveDraft(existingNote?.id ?: 0, notebookId, enteredTitle, enteredText)
    }

    override fun clearDraft() {
        prefs.clearDraft()
    }

    override fun setNotebookId(id: Long) {
        notebookId = id
    }

    /**
     * A value of -1 means missing. For example, state -1 and args 5 give 5, and both -1 give 0.
     */
    override fun restoreNotebookId(idFromState: Long, idFromArgs: Long) {
        notebookId = when {
            idFromState > -1 -> idFromState
            idFromArgs > -1 -> idFromArgs // From args
            else -> 0 // Fallback
        }
    }

    /**
     * Entered values are trimmed before comparing, so " A " matches a stored title "A". Moving the
     * note to another notebook alone also asks to save.
     */
    override fun onExit(enteredTitle: String, enteredText: String) {
        if (existingNote != null) {
            existingNote?.let { note ->
                if (note.title == enteredTitle.trim() &&
                        note.text == enteredText.trim() &&
                        note.notebookId == notebookId) {
                    view.finish()
                } else {
                    view.askToSaveChanges()
                }
            }
        } else {
            if (enteredTitle.trim().isEmpty() && enteredText.trim().isEmpty()) {
                view.finish()
            } else {
                view.askToSaveChanges()
            }
        }
    }

    override fun onExitWithoutSavingChanges() {
        prefs.clearDraft()
        view.finish()
    }

    override fun saveNote(enteredTitle: String, enteredText: String) {
        // Only the exact empty string is rejected here; a title made of spaces goes on to
        // sanitizing.
        if (enteredTitle.isEmpty()) {
            view.showEmptyTitleError()
            return
        }

        val note = Note().apply {
            // The title is sanitized here, while the validity check below looks at the raw entered
            // title.
            this.title = FilenameHelper.basicSanitizeTitle(enteredTitle)
            this.text = enteredText
            // Inside apply, a bare notebookId would name the Note's own field, so the presenter's
            // value needs the qualified this.
            notebookId = this@EditNotePresenter.notebookId
        }
        // Copying the id and external fields gives the new Note object the stored note's identity,
        // while title, text and notebook come only from the editor.
        existingNote?.let { note2 ->
            if (note2.id > 0) {
                note.id = note2.id
            }
            if (!note2.externalId.isNullOrEmpty()) {
                note.externalId = note2.externalId
            }
            if (!note2.storedExternalPath.isNullOrEmpty()) {
                note.storedExternalPath = note2.storedExternalPath
            }
        }
        // Filename rules and duplicate titles are checked only with sync on, and the duplicate
        // search runs on the built note with its copied id.
        if (prefs.isSyncEnabled) {
            if (!FilenameHelper.isValidTitle(enteredTitle)) {
                view.showIllegalCharacterInTitleError()
                return
            }
            if (db.notes.findDuplicateNotes(note).isNotEmpty()) {
                view.showDuplicateNoteTitleError()
                return
            }
        }
        try {
            db.notes.save(note)
            // The draft is cleared only after save returns, so a SaveFailedException keeps it.
            prefs.clearDraft()
            
            // Creation is tracked only when no note was loaded, which includes a draft whose id
            // was not found.
            if (existingNote == null) {
                view.trackCreatedNote(note)
            }
            view.showSavingNoteSuccess(note)
        } catch (e: SaveFailedException) {
            view.showSavingNoteError()
        }
    }

    override fun setReceivedIntentContent(title: String, text: String) {
        receivedTitle = title
        receivedText = text
    }
    
}
