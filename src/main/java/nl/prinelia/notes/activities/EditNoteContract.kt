package nl.prinelia.notes.activities

import nl.prinelia.notes.models.Note

/**
 * Contract between the edit note view and its presenter.
 */
interface EditNoteContract {

    /**
     * Implemented by the presenter. The view passes entered title and text as plain strings.
     */
    interface Presenter {

        /**
         * Retrieve existing note and load contents of autosaved draft.
         */
        fun loadData(noteId: Long, fillFields: Boolean)

        /**
         * Set id of notebook that note will be added to.
         */
        fun setNotebookId(id: Long)

        /**
         * Get notebook id.
         */
        fun getNotebookId(): Long

        /**
         * @param idFromState    Notebook id saved in state
         * @param idFromArgs     Notebook id received in arguments
         */
        fun restoreNotebookId(idFromState: Long, idFromArgs: Long)

        /**
         * Link view interface and start doing whatever needs to be done.
         */
        fun bind(view: View)

        fun saveDraft(enteredTitle: String, enteredText: String)

        fun onExit(enteredTitle: String, enteredText: String)

        fun setReceivedIntentContent(title: String, text: String)

        fun saveNote(enteredTitle: String, enteredText: String)

        fun clearDraft()

        fun onExitWithoutSavingChanges()
    }

    /**
     * Implemented by the edit screen. Each failure has its own show method, so the presenter
     * chooses the message and the view only displays it.
     */
    interface View {

        fun fillFields(note: Note)

        fun finish()

        fun trackCreatedNote(note: Note)

        fun showNoteBeingSyncedError()

        fun showSavingNoteError()

        fun showEmptyTitleError()

        fun showNoteNotFoundError()

        fun showDuplicateNoteTitleError()

        fun showSavingNoteSuccess(note: Note)

        fun showIllegalCharacterInTitleError()

        fun askToSaveChanges()
    }
}
