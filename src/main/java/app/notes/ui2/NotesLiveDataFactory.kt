/*
 * Builds the LiveData the notes screen observes for a given integer id, each derived from its own
 * set of NotesViewModel sources. Nearly every branch has one shape: create a target with a seed
 * value, subscribe it to an array of sources through addSources or addSourcesMerged with an
 * updater holding the view model, the target and a mode number, then return the target.
 * MediatorLiveValue and MutableLiveValue are two aliases of one LiveValue class, so branches
 * differ only in seed, sources and updater. The factory keeps no state besides vm and id.
 */
package app.notes.ui2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import nl.prinelia.notes.R
import notebooks.SingleNotebook as SortOrder
import app.notes.util.addSources
import app.notes.util.addSourcesMerged
import app.notes3.UiSettings
import app.sync.ui.ObserverAdapter
import app.ui.state.ResourceText
import app.ui2.EmptyResource
import app.notes.livedata.LiveValue as MediatorLiveValue
import app.notes.livedata.LiveValue as MutableLiveValue
import app.notes.ui2.MediatorObserver as LiveValueUpdater
import app.notes.ui2.StateAction as MediatorUpdater
import app.notes.ui2.StateUpdateAction as StateUpdater

/**
 * Creates the derived LiveData of the [NotesViewModel] selected by [id].
 */
class NotesLiveDataFactory(
    private val vm: NotesViewModel,
    private val id: Int
) : () -> Any {

    /**
     * Each call wires a new LiveData with fresh subscriptions, so two calls with the same id give
     * two independent objects. The result is typed Any, so callers cast it to the branch's type;
     * for example, id 15 gives a LiveValue holding an Int.
     */
    override fun invoke(): Any {
        return when (id) {
            0 -> {
                // A MediatorLiveData only observes its sources while it has an active observer, so
                // none of the inputs below is read until the screen observes this result.
                val liveData = MediatorLiveData<Any>()
                // The third source is the value of noNotesState, which is itself a LiveData. The
                // cast throws when that value is null or another type, and that ends the whole
                // call.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.isLoading, vm.isShowingTrash, vm.noNotesState.value as LiveData<*>),
                    MediatorUpdater(vm, liveData, 3)
                )
                liveData
            }
            1 -> {
                val liveData = MediatorLiveData<Any>()
                // This is the only StateAction built without a mode number. It reacts to selection
                // and search mode plus the refresh, snackbar and selection-changed triggers.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isSelectionMode,
                        vm.refreshTrigger,
                        vm.isSearchMode,
                        vm.snackbarTrigger,
                        vm.selectionChangedTrigger
                    ),
                    MediatorUpdater(vm, liveData)
                )
                liveData
            }
            2 -> {
                // The constructor argument is the value readers get before any source has emitted.
                val liveData = MediatorLiveValue(false)
                // StateUpdateAction is built as (vm, target, n) here and in case 9 but as (target,
                // vm, n) elsewhere; keep each order, since it selects the constructor.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isSearchMode,
                        vm.selectionChangedTrigger,
                        vm.isSelectionMode,
                        vm.emptyStateTrigger,
                        vm.sortModeState,
                        vm.refreshTrigger
                    ),
                    StateUpdater(vm, liveData, 4)
                )
                liveData
            }
            3 -> {
                // Seeded with UiSettings(false, false), so readers have a settings object before
                // the note, notebook, selection or loading sources emit.
                val liveData = MutableLiveValue(UiSettings(false, false))
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.currentNoteLiveData,
                        vm.currentNotebook,
                        vm.getSelectedNoteLiveData(),
                        vm.isLoading
                    ),
                    LiveValueUpdater(vm, liveData, 0)
                )
                liveData
            }
            4 -> {
                val liveData = MediatorLiveValue(MenuOptionsViewData())
                // This call and the separate selection subscription both use mode 6 on the same
                // target. The subscription builds a new StateUpdateAction on every emission and
                // invokes it at once.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isLoading,
                        vm.isSearchMode,
                        vm.isDeleting,
                        vm.isShowingTrash,
                        vm.getSortModeLiveData(),
                        vm.currentNoteLiveData,
                        vm.compactModeLiveData,
                        vm.showPreviewLiveData,
                        vm.getSelectedNoteLiveData(),
                        vm.currentNotebook,
                        vm.isRefreshing
                    ),
                    StateUpdater(liveData, vm, 6)
                )
                // The selection's actions follow each note selected or left out.
                liveData.addSource(vm.selectionChangedTrigger, ObserverAdapter<Any?> { StateUpdater(liveData, vm, 6)() })
                liveData
            }
            5 -> {
                val liveData = MediatorLiveValue(MenuOptionsViewData())
                // Unlike case 4, this list leaves out isDeleting, compactModeLiveData and the
                // selection trigger, and it uses mode 0. A change in only one of those therefore
                // does not reach this target.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isLoading,
                        vm.isSearchMode,
                        vm.isShowingTrash,
                        vm.getSortModeLiveData(),
                        vm.currentNoteLiveData,
                        vm.showPreviewLiveData,
                        vm.getSelectedNoteLiveData(),
                        vm.currentNotebook,
                        vm.isRefreshing
                    ),
                    StateUpdater(liveData, vm, 0)
                )
                liveData
            }
            6 -> {
                val liveData = MediatorLiveData<Any>()
                // currentNotebook is the only source, and each emission is handed to StateAction
                // with mode 4.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.currentNotebook),
                    MediatorUpdater(vm, liveData, 4)
                )
                liveData
            }
            7 -> {
                // Seeded with true, while the other Boolean branches start at false.
                val liveData = MediatorLiveValue(true)
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isSearchMode,
                        vm.isShowingTrash,
                        vm.getSelectedNoteLiveData(),
                        vm.refreshTrigger
                    ),
                    StateUpdater(liveData, vm, 1)
                )
                liveData
            }
            8 -> {
                val liveData = MediatorLiveData<Any>()
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.isShowingTrash, vm.currentNotebook),
                    MediatorUpdater(vm, liveData, 2)
                )
                // Set after wiring: an unobserved mediator has not read its sources yet, so
                // SortOrder(0L) stays the value until an emission from trash or notebook reaches
                // the updater.
                liveData.value = SortOrder(0L)
                liveData
            }
            9 -> {
                val liveData = MediatorLiveValue(false)
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.sortModeState,
                        vm.isSearchMode,
                        vm.isLoading,
                        vm.getSelectedNoteLiveData(),
                        vm.isListVisible
                    ),
                    StateUpdater(vm, liveData, 3)
                )
                liveData
            }
            10 -> {
                val liveData = MediatorLiveValue(false)
                val source = vm.stateTracker.store
                // Only the state tracker's store feeds this flag, through FlagUpdater with 0; case
                // 13 watches the same store with 1.
                liveData.addSource(source, ObserverAdapter(FlagUpdater(liveData, 0)))
                liveData
            }
            11 -> {
                val liveData = MediatorLiveValue(false)
                // Combines the store watched by cases 10 and 13 with sort, search and selection
                // modes under mode 2.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.sortModeState,
                        vm.stateTracker.store,
                        vm.isSearchMode,
                        vm.isSelectionMode
                    ),
                    StateUpdater(liveData, vm, 2)
                )
                liveData
            }
            12 -> {
                val liveData = MediatorLiveValue(false)
                // Three sources only: search mode and the refresh and selection triggers, under
                // mode 5.
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.isSearchMode, vm.refreshTrigger, vm.selectionChangedTrigger),
                    StateUpdater(liveData, vm, 5)
                )
                liveData
            }
            13 -> {
                val liveData = MediatorLiveValue(false)
                val source = vm.stateTracker.store
                liveData.addSource(source, ObserverAdapter(FlagUpdater(liveData, 1)))
                liveData
            }
            14 -> {
                // Seeded with a ResourceText of a fixed resource id, which stays the value until
                // one of the sources emits.
                val liveData = MutableLiveValue(ResourceText(2131886124))
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isSelectionMode,
                        vm.isShowingTrash,
                        vm.currentNotebook,
                        vm.compactModeLiveData
                    ),
                    LiveValueUpdater(vm, liveData, 3)
                )
                // The title counts each note selected or left out.
                liveData.addSource(vm.selectionChangedTrigger, ObserverAdapter<Any?> { LiveValueUpdater(vm, liveData, 3)() })
                liveData
            }
            15 -> {
                val liveData = MutableLiveValue(2131099677)
                // Example: isSelectionMode emits true and the value becomes
                // R.color.selected_toolbar_item; a later false restores 2131099677. These two ids
                // are the only values this LiveData ever holds.
                liveData.addSource(vm.isSelectionMode, ObserverAdapter<Boolean> { liveData.value = if (it) R.color.selected_toolbar_item else 2131099677 })
                liveData
            }
            16 -> {
                val liveData = MutableLiveValue(EmptyResource(null))
                // Two groups feed one target. The eight sources here go through addSourcesMerged
                // with mode 4, and the seven below go through addSources with mode 5. Each source
                // sits in one group only.
                addSourcesMerged(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.isLoading,
                        vm.isBusy,
                        vm.currentNoteId,
                        vm.isDeleting,
                        vm.isShowingTrash,
                        vm.selectionChangedTrigger,
                        // refreshNoteList: a note changed, was trashed or restored.
                        vm.refreshTrigger,
                        vm.getSortModeLiveData()
                    ),
                    LiveValueUpdater(vm, liveData, 4)
                )
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(
                        vm.sortModeState,
                        vm.currentNotebook,
                        vm.getSelectedNoteLiveData(),
                        vm.compactModeLiveData,
                        vm.selectedNoteId,
                        vm.isSearchMode,
                        vm.searchQuery
                    ),
                    LiveValueUpdater(vm, liveData, 5)
                )
                liveData
            }
            // Seeded from the current notebook after wiring, so it has a value before
            // notebooks or sort mode emit.
            17 -> {
                val liveData = MediatorLiveData<Any>()
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.selectedNoteId, vm.sortModeState),
                    MediatorUpdater(vm, liveData, 5)
                )
                // If no notebook is current yet, this seed is null.
                liveData.value = vm.currentNotebook.value
                liveData
            }
            else -> {
                // Any id outside 0 to 17, negatives included, lands here. Loading and sort mode go
                // through addSourcesMerged with mode 1, and the current and selected note go
                // through addSources with mode 2.
                val liveData = MutableLiveValue(EmptyResource(null))
                addSourcesMerged(
                    liveData,
                    arrayOf<LiveData<*>>(vm.isLoading, vm.getSortModeLiveData()),
                    LiveValueUpdater(vm, liveData, 1)
                )
                addSources(
                    liveData,
                    arrayOf<LiveData<*>>(vm.currentNoteLiveData, vm.getSelectedNoteLiveData()),
                    LiveValueUpdater(vm, liveData, 2)
                )
                liveData
            }
        }
    }
}
