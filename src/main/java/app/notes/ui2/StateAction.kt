/*
 * Runs one recomputation chosen by kind and writes its result into the given LiveData: reload of
 * the current note (0, 1), notebook selection (2), banner (3), parent notebook (4), selected
 * note's page (5), or navigation icon (anything else). Kinds 2, 3 and the default set the value
 * directly, while 4 and 5 launch coroutines in viewModelScope after cancelling the previous job.
 */
package app.notes.ui2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.notes2.Notebook
import androidx.lifecycle.viewModelScope
import app.ui.screen.NavIcon
import app.views.BannerState
import app.ui2.ContentResource
import app.notes2.UserNotebook
import app.notes3.NoteDetails
import androidx.lifecycle.MediatorLiveData
import notebooks.AllNotebooks
import notebooks.SingleNotebook
import kotlinx.coroutines.launch

/**
 * Observer callback that recomputes one of the view model's derived values into [liveData];
 * [kind] selects which one.
 */
class StateAction(
    val viewModel: NoteListViewModel,
    val liveData: LiveData<*>,
    val kind: Int
) : () -> Unit {

    /**
     * 6 matches no explicit case, so this form always runs the navigation-icon branch.
     */
    constructor(viewModel: NoteListViewModel, liveData: LiveData<*>) : this(viewModel, liveData, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                viewModel.reloadCurrentNote(liveData as MediatorLiveData<NoteDetails>)
            }
            1 -> {
                viewModel.reloadCurrentNote(liveData as MediatorLiveData<NoteDetails>)
            }
            2 -> {
                // A linked notebook resolves to its target; without a notebook, either all notebooks or id 0
                val showAll = viewModel.isShowingTrash.value as Boolean
                val notebook = viewModel.currentNotebook.value
                // The child check comes first, so a child UserNotebook with parentId 12 yields
                // SingleNotebook(12) rather than its own id.
                val state = if (notebook is UserNotebook && notebook.isChild) {
                    SingleNotebook(notebook.parentId.value)
                } else if (notebook != null) {
                    SingleNotebook(notebook.id.value)
                } else if (showAll) {
                    AllNotebooks
                } else {
                    SingleNotebook(0L)
                }
                (liveData as MutableLiveData<Any?>).value = state
            }
            3 -> {
                // noNotesState holds another LiveData, and only that inner current value is
                // tested.
                val contentState = (viewModel.noNotesState.value as LiveData<*>).value
                val query = viewModel.searchQuery.value
                val showAll = viewModel.isShowingTrash.value as Boolean
                var banner: BannerState? = null
                // The trash banner wins over the search banner, which needs an active search with
                // a non-empty query and delegates its action to ActivityAction kind 2; if neither
                // applies, null clears the banner.
                if (showAll && contentState is ContentResource) {
                    banner = BannerState(2131886802, 0, null)
                } else if (viewModel.isSearchActive.value && query.length > 0) {
                    banner = BannerState(2131886426, 2131886806) { ActivityAction(viewModel, 2).invoke(this) }
                }
                (liveData as MutableLiveData<Any?>).value = banner
            }
            4 -> {
                // Any earlier job is passed to cancel(null) before the field is overwritten, so this
                // field holds only the latest handle.
                viewModel.noteLoadJob?.cancel(null)
                viewModel.noteLoadJob = viewModel.viewModelScope.launch { viewModel.loadParentNotebook(liveData as MutableLiveData<Notebook?>) }
            }
            5 -> {
                // A negative id means nothing is selected and clears the value; an id such as 3
                // cancels the old page job and launches a fetch for note 3.
                val selectedId = viewModel.selectedNoteId.value.value
                if (selectedId >= 0L) {
                    viewModel.pageLoadJob?.cancel(null)
                    viewModel.pageLoadJob = viewModel.viewModelScope.launch(block = FetchLiveDataContinuation(liveData as MutableLiveData<Any?>, viewModel, selectedId))
                } else {
                    (liveData as MutableLiveData<Any?>).value = null
                }
            }
            else -> {
                // Navigation icon: BACK in either mode, none when hidden, BACK below the top level, else MENU
                (liveData as MutableLiveData<Any?>).value = (
                    if (!viewModel.isSelectionMode.value && !viewModel.isEditMode.value) {
                        // Example: selection off, edit off, search off and a child UserNotebook
                        // give BACK; a notebook that is not a UserNotebook gives MENU.
                        if (viewModel.isSearchMode.value) null
                        else if ((viewModel.currentNotebook.value as? UserNotebook)?.isChild == true) NavIcon.BACK
                        else NavIcon.MENU
                    } else NavIcon.BACK
                )
            }
        }
        return Unit
    }
}
