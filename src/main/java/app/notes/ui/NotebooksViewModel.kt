package app.notes.ui

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.coroutine.fetch.SaveNotebookUseCase
import app.flow.AdsManager
import app.flow.TrashCleanup as DeletePolicy
import app.flow.NotebookDeleter
import app.flow.NotebookFetcher
import app.flow.NotebookRepositoryHolder
import app.flow.NotebookSummaryLoader
import app.flow.NotebookWithCountFetcher
import app.flow.PageLoader
import app.notebook.model.DeleteDialogViewData
import app.notebook.model.EditDialogViewData
import app.notebook.model.NotebookItemViewData
import app.notebook.model.NotebooksScreenViewData
import app.notes.events.ChangeType
import app.notes.events.NoteListener
import app.notes.events.NoteListeners
import app.notes2.NotebookId
import app.notes2.UserNotebook
import app.ui.common.PromptInfo
import app.ui.state.ResourceText
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import kotlinx.coroutines.launch
import nl.prinelia.notes.notebooks.domain.usecases.DeleteNotebookUseCase

/**
 * View model for the notebooks screen.
 */
class NotebooksViewModel(
    private val noteListeners: NoteListeners,
    private val notebookDeleter: NotebookDeleter,
    private val adsManager: AdsManager,
    private val rootSummaryLoader: NotebookSummaryLoader,
    private val notebookFetcher: NotebookFetcher,
    private val notebookWithCountFetcher: NotebookWithCountFetcher,
    private val notebookRepositoryHolder: NotebookRepositoryHolder,
    private val pageLoader: PageLoader,
    private val saveNotebookUseCase: SaveNotebookUseCase
) : ViewModel(), NoteListener {

    /**
     * Holds ContentEmpty while loading and ContentResource with the screen data once loaded.
     */
    val refreshing = MutableLiveData<ContentState>()
    /**
     * A null value means no delete dialog data is pending.
     */
    val deletedEvent = MutableLiveData<DeleteDialogViewData?>()
    val dialog = MutableLiveData<EditDialogViewData>()
    /**
     * Carries a string resource ID; the delete flow also uses it after a successful delete.
     */
    val errorMessage = MutableLiveData<Int>()

    /**
     * Registers this view model for note events; onCleared removes it again, so the two calls must
     * stay paired.
     */
    init {
        noteListeners.addListener(this)
        viewModelScope.launch {
            // Observers see ContentEmpty until both the root summary and the page of notebooks are
            // loaded, then a single ContentResource.
            refreshing.value = ContentEmpty
            val rootSummary = NotebookItemViewData(rootSummaryLoader.loadRootSummary())

            pageLoader.invoke().map { notebookWithTitle ->
                NotebookItemViewData(notebookWithTitle)
            }.let { notebookItems ->
                NotebooksScreenViewData(rootSummary, notebookItems)
            }.also { notebooks ->
                refreshing.value = ContentResource(notebooks)
            }
        }
    }

    /**
     * Delete a notebook.
     *
     * @param id The ID of the notebook that should be deleted.
     * @param policy The policy that should be applied on child notebooks/notes.
     */
    fun deleteNotebookCoroutine(id: Long, policy: DeletePolicy) {
        viewModelScope.launch {
            // On success any pending delete dialog data is cleared to null.
            notebookDeleter.deleteNotebookById(NotebookId(id), policy, false).onSuccess {
                // Deleted!
                errorMessage.value = 2131886603
                deletedEvent.value = null
            }.onFailure {
                // Only HasNotesException avoids a message; it publishes the note summary through
                // deletedEvent instead.
                when (it) {
                    // Can't delete because of children
                    is DeleteNotebookUseCase.HasChildrenException -> {
                        errorMessage.value = 2131886602
                    }

                    // Can't delete because of notes
                    is DeleteNotebookUseCase.HasNotesException -> {
                        // Get notebook summary
                        showNotebookSummary(id)
                    }

                    is DeleteNotebookUseCase.LockedNotebookException -> {
                        errorMessage.value = 2131886425
                    }

                    // Other error
                    else -> {
                        errorMessage.value = 2131886325
                    }
                }

            }
        }
    }

    fun notebookInfoCoroutine(notebookId: Long) {
        // A failed lookup ends this coroutine and no dialog is published. The same happens if the
        // result is not a UserNotebook.
        viewModelScope.launch {
            // Get notebook
            val notebook = notebookFetcher.getNotebookById(NotebookId(notebookId)).getOrElse { return@launch } as? UserNotebook
                ?: return@launch

            // Find parent
            val parent = notebookFetcher.getNotebookById(notebook.parentId).getOrElse { return@launch }

            // Ask for info
            dialog.value = EditDialogViewData(
                notebook = notebook.notebook,
                parent = parent,
                parentPickerInfo = PromptInfo.Parent(notebookRepositoryHolder.activitySyncBinding(), notebook),
                dialogTitle = 2131886305,
                submitTitle = 2131886725
            )
        }
    }

    /**
     * Show a text in the UI that describes the number of notes in a notebook. It can be used to decide if a
     * notebook can be deleted straight away or not (when it contains notes, we need to ask whether they should
     * be deleted or moved to another notebook).
     *
     * @param notebookId The notebook for which to get the summary.
     */
    private suspend fun showNotebookSummary(notebookId: Long) {
        // Get notebook
        val notebookWithCount = notebookWithCountFetcher.getNotebookWithCount(NotebookId(notebookId)).getOrElse {
            errorMessage.value = 2131886325
            return
        }
        val notebook = notebookWithCount.notebook
        val defaultNotebook = adsManager.getDefaultNotebook()

        // Build text: number of notes in notebook
        val numberOfNotes = notebookWithCount.numberOfNotes
        // A count above 1 selects the first text and 0 or 1 the second. The count is a format
        // argument in both cases, e.g. 3 or 1.
        val message = ResourceText(
            if (numberOfNotes > 1) {
                2131886264
            } else {
                2131886265
            }, *arrayOf(numberOfNotes)
        )
        // The move option names the default notebook from adsManager.
        val moveOptionText = ResourceText(2131886485, *arrayOf(defaultNotebook.title))

        // Build text: old notebook
        val oldNotebookText = ResourceText(2131886263, *arrayOf(notebook.title))

        // Publish data
        deletedEvent.value = DeleteDialogViewData(
            message = message,
            moveOptionText = moveOptionText,
            notebookId = notebookId,
            oldNotebookText = oldNotebookText
        )
    }

    /**
     * Removes the registration made in init.
     */
    override fun onCleared() {
        noteListeners.removeListener(this)
    }

    /**
     * Additions are ignored; only onNoteChanged reloads.
     */
    override fun onAdded(noteId: Long, changeType: ChangeType) {}

    override fun onChanged(noteId: Long, changeType: ChangeType) {
        viewModelScope.launch {

            // Repeats the init load. Each change launches its own coroutine, so overlapping loads
            // each publish, and the last to finish sets the final value.
            refreshing.value = ContentEmpty
            val rootSummary = NotebookItemViewData(rootSummaryLoader.loadRootSummary())

            pageLoader.invoke().map { notebookWithTitle ->
                NotebookItemViewData(notebookWithTitle)
            }.let { notebookItems ->
                NotebooksScreenViewData(rootSummary, notebookItems)
            }.also { notebooks ->
                refreshing.value = ContentResource(notebooks)
            }
        }
    }
    /**
     * Reset and data-loaded events do not trigger a reload.
     */
    override fun onReset() = Unit
    fun onDataLoaded() = Unit

    // The screen's handlers (its content lambda binds them by these names).
    internal val saveUseCase get() = saveNotebookUseCase

    /** Opens the dialog for a new notebook, under the default notebook. */
    fun onCreateNotebookClick() = viewModelScope.launch {
        dialog.value = EditDialogViewData(null, adsManager.getDefaultNotebook(),
            PromptInfo.Parent(notebookRepositoryHolder.activitySyncBinding(), null), 2131886561, 2131886561, 0)
    }

    fun onEditNotebookClick(id: Long) = notebookInfoCoroutine(id)

    fun onDeleteNotebookClick(id: Long, method: DeletePolicy) = deleteNotebookCoroutine(id, method)

    fun createNotebook(id: Long, title: String, parent: app.notes2.Notebook?) = viewModelScope.launch {
        saveNotebookCoroutine(id, title, parent ?: adsManager.getDefaultNotebook())
    }

    fun onCancelEditNotebookClick() { dialog.value = null }

    fun onCancelDeleteNotebookClick() { deletedEvent.value = null }

    fun onErrorMessageShown() { errorMessage.value = 0 }
}
