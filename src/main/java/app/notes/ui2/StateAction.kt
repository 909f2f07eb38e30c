package app.notes.ui2

import V4.B_2
import androidx.lifecycle.P
import androidx.lifecycle.Q_2
import androidx.lifecycle.viewModelScope
import app.ui.screen.NavIcon
import app.views.BannerState
import app.ui2.ContentResource
import model.LinkedNotebook
import notebooks.AllNotebooks
import notebooks.SingleNotebook

/**
 * Observer callback that recomputes one of the view model's derived values into [liveData];
 * [kind] selects which one.
 */
class StateAction(
    val viewModel: NoteListViewModel,
    val liveData: P<*>,
    val kind: Int
) : () -> Any {

    /**
     * The two-argument form defaults kind to 6, which lands in the navigation-icon branch.
     */
    constructor(viewModel: NoteListViewModel, liveData: P<*>) : this(viewModel, liveData, 6)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                NoteListViewModel.observeSelectedNote(viewModel, liveData)
            }
            1 -> {
                NoteListViewModel.observeSelectedNote(viewModel, liveData)
            }
            2 -> {
                // A linked notebook resolves to its target; without a notebook, either all notebooks or id 0
                val showAll = viewModel.showAllNotebooks.d() as Boolean
                val notebook = viewModel.activeNotebook.d()
                val state = if (notebook is LinkedNotebook && notebook.isLinked) {
                    SingleNotebook(notebook.linkedId)
                } else if (notebook != null) {
                    SingleNotebook(notebook.id)
                } else if (showAll) {
                    AllNotebooks
                } else {
                    SingleNotebook(0L)
                }
                (liveData as Q_2<Any?>).j(state)
            }
            3 -> {
                val contentState = viewModel.contentState.d()
                val query = viewModel.searchQuery.d()
                val showAll = viewModel.showAllNotebooks.d() as Boolean
                var banner: BannerState? = null
                // The all-notebooks banner wins over the search banner. The search banner needs
                // search active and a non-empty query. Otherwise null is published, which clears
                // any earlier banner.
                if (showAll && contentState is ContentResource) {
                    banner = BannerState(2131886802, 0, null)
                } else if (viewModel.searchActive.d() && query.length > 0) {
                    banner = BannerState(2131886426, 2131886806, ActivityAction(viewModel, 2))
                }
                (liveData as Q_2<Any?>).j(banner)
            }
            4 -> {
                // Any earlier job is passed to a(null) before the field is overwritten, so this
                // field holds only the latest handle.
                viewModel.noteLoadJob?.a(null)
                viewModel.noteLoadJob = B_2.x(viewModel.viewModelScope, null, null, NoteLiveDataLoader(viewModel, liveData, null), 3)
            }
            5 -> {
                val selectedId = viewModel.selectedNoteId.d().id
                // A negative id means no note is selected, so null is published instead of
                // starting a load.
                if (selectedId >= 0L) {
                    viewModel.pageLoadJob?.a(null)
                    viewModel.pageLoadJob = B_2.x(viewModel.viewModelScope, null, null, FetchLiveDataContinuation(liveData, viewModel, selectedId, null), 3)
                } else {
                    (liveData as Q_2<Any?>).j(null)
                }
            }
            else -> {
                // Navigation icon: BACK in either mode, none when hidden, BACK below the top level, else MENU
                (liveData as Q_2<Any?>).j(
                    if (!viewModel.selectionMode.d() && !viewModel.editMode.d()) {
                        if (viewModel.hideNavigation.d()) null
                        else if (!viewModel.atRoot.d() && viewModel.folderDepth.d() > 0L) NavIcon.BACK
                        else NavIcon.MENU
                    } else NavIcon.BACK
                )
            }
        }
        // The result is always Unit. Callers get their value through liveData, not this return.
        return Unit
    }
}
