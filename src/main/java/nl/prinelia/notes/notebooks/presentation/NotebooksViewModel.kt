/*
 * Shows the notebook list and prepares the delete dialog. On construction it registers itself with
 * DataValidity and loads notebooks at once. Every onDataChanged reloads the whole list, while the
 * other callbacks do nothing. stopObserving unregisters the listener, so after that call no
 * further changes trigger reloads.
 */
package nl.prinelia.notes.notebooks.presentation

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dialogs.DeleteDialogState
import kotlinx.coroutines.launch
import legacy.NotebookRepositoryLegacy
import nl.prinelia.notes.R
import notebooks.NotebookDeleter
import notebooks.NotebookMover
import notebooks.NotebookRepository
import notebooks.NotebookSource
import notebooks.NotebookUiMapper
import notebooks.NotebookUpdater
import notebooks.NotebookUsageSource
import text.UiText
import validity.DataChangeInfo
import validity.DataValidity
import validity.DataValidityListener

class NotebooksViewModel(
    private val dataValidity: DataValidity,
    private val notebookRepository: NotebookRepository,
    private val notebookSource: NotebookSource,
    private val notebookUiMapper: NotebookUiMapper,
    private val notebookUpdater: NotebookUpdater,
    private val notebookUsageSource: NotebookUsageSource,
    private val notebookDeleter: NotebookDeleter,
    private val notebookMover: NotebookMover,
    private val notebookRepositoryLegacy: NotebookRepositoryLegacy
) : ViewModel(), DataValidityListener {

    val notebooks = MutableLiveData<StateWrapper>()
    val deleteDialog = MutableLiveData<DeleteDialogState?>()
    val moveDialog = MutableLiveData<MoveDialogState?>()
    val message = MutableLiveData<StateWrapper?>()

    init {
        dataValidity.addListener(this)
        loadNotebooks()
    }

    /**
     * Each call launches its own coroutine on viewModelScope. The mapped result is only posted to
     * notebooks if the scope is still active when the repository returns.
     */
    private fun loadNotebooks() {
        viewModelScope.launch {
            notebooks.value = notebookUiMapper.map(notebookRepository.getNotebooks())
        }
    }

    /**
     * A failed usage lookup is rethrown and deleteDialog keeps its old value. The count chooses
     * the wording: 0 or 1 gives the singular string and 3 gives the plural. The count is also
     * passed as the format argument. The move paragraph names the default notebook from
     * notebookSource.
     */
    private suspend fun prepareDeleteDialog(notebookId: Long) {
        notebookUsageSource.getUsage(notebookId).getOrThrow().let { usage ->
            deleteDialog.value = DeleteDialogState(
                paragraph = UiText.ResourceText(
                    when {
                        usage.count > 1 -> R.string.delete_notebook_dialog_description_plural
                        else -> R.string.delete_notebook_dialog_description_singular
                    },
                    usage.count
                ),
                moveParagraph = UiText.ResourceText(R.string.move_to_notebook, notebookSource.getDefault().name),
                notebookId = notebookId,
                dialogTitle = UiText.ResourceText(R.string.delete_notebook_dialog, usage.notebook.name())
            )
        }
    }

    /**
     * The id and info are ignored, so any change triggers a full reload.
     */
    override fun onDataChanged(id: Long, info: DataChangeInfo) {
        loadNotebooks()
    }

    override fun onDataLoading() {
        // Ignore
    }

    /**
     * Removals do not trigger a reload; only onDataChanged does.
     */
    override fun onDataRemoved(id: Long, info: DataChangeInfo) {}

    override fun onDataLoaded() {}

    override fun stopObserving() {
        dataValidity.removeListener(this)
    }

}
