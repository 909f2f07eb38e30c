/*
 * Coordinates a notes screen made of three bound views: a master view (title, drawer, menu, FAB),
 * a note list and a note detail pane. Callers must bind all three views and set viewingNotebook
 * before calling start, because the lateinit fields are read without checks. Selecting a notebook,
 * the trash, a note or a search updates shared flags (viewingTrash, searching, viewingNoteId,
 * pendingUnlock) and then tells each view what to show. Locking depends on the notebook's lock
 * flag together with LoginHelper's locked state, and single-column mode also locks the drawer
 * while a note is open.
 */
package nl.prinelia.notes.activities

import android.content.Context

import com.Pinkamena

import javax.inject.Inject

import nl.prinelia.notes.R
import nl.prinelia.notes.SortMode
import nl.prinelia.notes.data.livedata.NotesLiveData
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.helpers.NotebooksRepository
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

class NotesPresenter @Inject constructor(
        private val notebooksRepository: NotebooksRepository,
        private val prefs: PreferenceHelper,
        private val loginHelper: LoginHelper) : NotesContract.Presenter {

    private lateinit var masterView: NotesContract.MasterView
    private lateinit var listView: NotesContract.ListView
    private lateinit var detailView: NotesContract.DetailView

    /**
     * Set through setMultiColumn. When it is false, opening or closing a note also locks the
     * drawer and toggles up navigation.
     */
    private var multiColumn = false

    /**
     * Set by onNoteLoaded. selectNotebook reads it to keep a note open when switching to that
     * note's own notebook.
     */
    var viewingNote: Note? = null

    private var viewingTrash = false
    private var searching = false
    var searchQuery: String? = null
        private set

    private var syncing = false

    /**
     * Set only by toggleLock and cleared in onUnlock, so the next onUnlock toggles the lock flag
     * instead of just reopening the notebook.
     */
    private var pendingUnlock = false

    /**
     * The current notebook being displayed.
     */
    lateinit var viewingNotebook: Notebook

    /**
     * ID of the selected note.
     */
    var viewingNoteId = -1L

    /**
     * Checks whether a note is selected.
     * @return True if a note is active.
     */
    private fun hasSelectedNote(): Boolean {
        // The sentinel is -1, so an id of 0 still counts as selected.
        return viewingNoteId > -1
    }

    /**
     * Shows the locked overlay and also closes any open note, so its contents stay hidden behind
     * the lock.
     */
    private fun lockNoteList() {
        listView.showLockedView()
        clearNote()
    }

    private fun showUnlockedNotes() {
        listView.loadNotes(viewingNotebook.id)
        listView.hideLockedView()
    }

    /**
     * Change the activity title.
     */
    private fun updateTitle() {
        if (viewingTrash) {
            masterView.showTitle(R.string.trash)
        } else {
            // A child notebook is titled "Parent » Child"; if the parent lookup returns null, the
            // previous title stays.
            if (viewingNotebook.isChildNotebook) {
                val parentNotebook = notebooksRepository.getParentNotebook(viewingNotebook.id)
                if (parentNotebook != null) {
                    val title = parentNotebook.title + " » " + viewingNotebook.title
                    masterView.showTitle(title)
                }
            } else {
                masterView.showTitle(viewingNotebook.title)
            }
        }
    }

    /**
     * Update whether pull-to-refresh is enabled or not.
     */
    private fun updatePullToRefresh() {
        if (prefs.isSyncEnabled) {
            listView.enablePullToRefresh()
        } else {
            listView.disablePullToRefresh()
        }
    }

    /**
     * Hides all snackbars for all views.
     */
    private fun hideSnackbars() {
        masterView.hideAllSnackbars()
        listView.hideAllSnackbars()
    }

    //region Interface

    override fun bindDetail(view: NotesContract.DetailView) {
        detailView = view
    }

    /**
     * Binds all three views at once; used by tests.
     */
    override fun bindForTest(masterView: NotesContract.MasterView, listView: NotesContract.ListView,
                             detailView: NotesContract.DetailView) {
        this.masterView = masterView
        this.listView = listView
        this.detailView = detailView
    }

    override fun bindList(view: NotesContract.ListView) {
        listView = view
    }

    override fun bindMaster(view: NotesContract.MasterView) {
        masterView = view
    }

    /**
     * Resets the selection to the -1 sentinel and passes 0 to the list's highlight. In
     * single-column mode it also restores the drawer and removes up navigation.
     */
    override fun clearNote() {
        detailView.clearNote()
        viewingNoteId = -1
        masterView.reloadMenuOptions()
        listView.highlightNote(0)

        if (!multiColumn) {
            masterView.unlockDrawer()
            masterView.hideUpNavigation()
        }
    }

    fun isMultiColumn() = multiColumn

    fun isSearching() = searching

    fun setSearching(value: Boolean) {
        searching = value
    }

    fun isSyncing() = syncing

    fun setSyncing(value: Boolean) {
        syncing = value
    }

    fun isViewingTrash() = viewingTrash

    fun setViewingTrash(value: Boolean) {
        viewingTrash = value
    }

    /**
     * Unknown action strings are ignored. Both progress and finish hide the sync indicator.
     */
    override fun handleSyncUpdate(action: String) {
        when (action) {
            "syncStarted" -> {
                listView.showSyncIndicator()
                hideSnackbars()
            }
            "syncProgress" -> listView.hideSyncIndicator()
            "syncFinished" -> listView.hideSyncIndicator()
            "errorAccountUnlinked" -> listView.disablePullToRefresh()
        }
    }

    /**
     * Checks run in priority order: close an open note (single-column only), go to the parent
     * notebook, end the search, then fall back to the default notebook. Returns false only when
     * already in the default notebook outside the trash, so the caller can handle the back press
     * itself. A parentId above 0 consumes the press even if the parent is not found.
     */
    override fun onBackPressed(context: Context): Boolean {
        if (hasSelectedNote() && !multiColumn) {
            clearNote()
            return true
        }

        if (viewingNotebook.parentId > 0) {
            val notebook = notebooksRepository.getNotebook(viewingNotebook.parentId)
            if (notebook != null) {
                selectNotebook(notebook)
            }
            return true
        }

        if (searching) {
            stopSearching()
            return true
        }

        if (!viewingTrash && viewingNotebook.isDefault) {
            return false
        }

        selectNotebook(Notebook.getDefault(context))
        return true
    }

    override fun onChangedSorting(sortMode: SortMode) {
        // Reselecting the same notebook reloads the list with the new order. Because the id is
        // unchanged, the open note is not cleared.
        prefs.storeSortMode(sortMode)
        selectNotebook(viewingNotebook)
    }

    override fun onDonationVersionDetermined(hasDonated: Boolean) {
        if (hasDonated) {
            listView.hideAd()
        } else {
            Pinkamena.DianePie()
        }
    }

    /**
     * When not searching, moves the screen to where the note lives. Setting viewingTrash before
     * selectTrash skips selectTrash's clear-and-scroll branch, so the loaded note stays open.
     */
    override fun onNoteLoaded(note: Note) {
        viewingNote = note
        if (!searching) {
            if (note.isInTrash) {
                if (!viewingTrash) {
                    viewingTrash = true
                    selectTrash()
                }
            } else {
                // Example: viewing notebook 3 and loading a note from notebook 5 selects notebook
                // 5. Since viewingNote already points to notebook 5, selectNotebook keeps the note
                // open.
                if (viewingNotebook.id != note.notebookId) {
                    val notebook = notebooksRepository.getNotebook(note.notebookId)
                    if (notebook != null) {
                        selectNotebook(notebook)
                    }
                }
            }
        }

        listView.highlightNote(note.id)
    }

    override fun onNotesLoaded(data: NotesLiveData.LoadResult) {
        // Hide all messages if a sync is going on
        if (syncing) {
            // 0 is passed instead of a string resource whenever no message should show.
            listView.showMessage(0)
        } else {
            // The empty-state text is chosen in priority order: trash, then search, then the plain
            // no-notes message.
            if (data.notes.isEmpty() && data.childNotebooks.isEmpty()) {
                when {
                    viewingTrash -> listView.showMessage(R.string.trash_message)
                    searching -> listView.showMessage(R.string.no_search_results)
                    else -> listView.showMessage(R.string.no_notes)
                }
            } else {
                listView.showMessage(0)
            }
            masterView.reloadMenuOptions()
        }
    }

    /**
     * Caches the fetched notebooks, then finds the top-level notebook of the current view. If that
     * notebook is missing from the list, the view falls back to the default notebook. Otherwise
     * viewingNotebook is replaced with the repository's copy, so later reads use the refreshed
     * fields.
     */
    override fun onParentNotebooksLoaded(context: Context, notebooks: List<Notebook>) {
        notebooksRepository.setCachedNotebooks(notebooks)

        val parentNotebook: Notebook?
        if (viewingNotebook.isChildNotebook) {
            parentNotebook = notebooksRepository.getParentNotebook(viewingNotebook.id)
        } else {
            parentNotebook = viewingNotebook
        }

        if (parentNotebook == null || !notebooks.contains(parentNotebook)) {
            selectNotebook(Notebook.getDefault(context))
            return
        }

        notebooksRepository.getNotebook(viewingNotebook.id)?.let { viewingNotebook = it }

        // The viewing notebook still exists. Refresh the menu highlight and title.
        masterView.highlightNotebookInMenu(viewingNotebook.id)
        updateTitle()
    }

    override fun onReturnedFromSettings() {
        listView.hideAllSnackbars()
        onDonationVersionDetermined(prefs.isDonationVersion)
        masterView.reloadMenuOptions()
        updatePullToRefresh()
    }

    override fun onUnlock() {
        if (pendingUnlock) {
            // Flips the lock state and saves it, so the same path both locks and unlocks.
            viewingNotebook.isLocked = !viewingNotebook.isLocked
            notebooksRepository.setNotebookLocked(viewingNotebook.id, viewingNotebook.isLocked)
            pendingUnlock = false

            if (viewingNotebook.isLocked) {
                lockNoteList()
                // Marks LoginHelper locked as well, so resume and selectNotebook keep the list
                // locked afterwards.
                loginHelper.markLocked()
            } else {
                // The viewing notebook is now unlocked again
                showUnlockedNotes()
                masterView.reloadMenuOptions()
            }
        } else {
            // A plain unlock reruns selectNotebook, which shows the notes once LoginHelper reports
            // unlocked.
            if (viewingNotebook.isLocked) {
                // The viewing notebook was locked and is now unlocked
                selectNotebook(viewingNotebook)
            }
        }
    }

    override fun requestUnlock(activity: SecureBaseActivity) {
        if (viewingNotebook.isLocked) {
            loginHelper.unlock(activity)
        }
    }

    override fun resume() {
        // Lock the notes if appropriate
        if (viewingNotebook.isLocked && loginHelper.isLocked() && !searching) {
            lockNoteList()
        } else {
            showUnlockedNotes()
        }
    }

    override fun resumeSearching() {
        clearNote()
    }

    override fun selectNote(id: Long) {
        viewingNoteId = id
        listView.highlightNote(id)

        detailView.loadNote(id)

        if (!multiColumn) {
            masterView.lockDrawer()
            masterView.showUpNavigation()
        }
    }

    /**
     * The note is cleared only when the notebook id changes and the open note belongs elsewhere.
     * The lock overlay is skipped when prefs.lockEntireApp() is true.
     */
    override fun selectNotebook(notebook: Notebook) {
        masterView.showFab()
        masterView.highlightNotebookInMenu(notebook.id)

        // Figure whether we're selecting a different notebook
        if (notebook.id != viewingNotebook.id && (viewingNote == null || viewingNote!!.notebookId != notebook.id)) {
            clearNote()
            listView.scrollToTop()
        }

        viewingNotebook = notebook
        viewingTrash = false
        updateTitle()

        // Unlike resume, this check ignores searching but respects the whole-app lock preference.
        if (!prefs.lockEntireApp() && notebook.isLocked && loginHelper.isLocked()) {
            lockNoteList()
        } else {
            // The viewing notebook is unlocked, show the notes
            showUnlockedNotes()
        }
    }

    override fun selectTrash() {
        masterView.hideFab()
        masterView.highlightTrashInMenu()

        // The open note is cleared and the list scrolled up only when arriving from outside the
        // trash.
        if (!viewingTrash) {
            clearNote()
            listView.scrollToTop()
        }

        viewingTrash = true
        updateTitle()
        listView.loadNotesInTrash()
        // The trash is never shown behind the lock overlay.
        listView.hideLockedView()
    }

    override fun setMultiColumn(multiColumn: Boolean) {
        this.multiColumn = multiColumn
    }

    override fun setViewingNotebook(notebookId: Long) {
        // An unknown id leaves viewingNotebook unchanged; if it was never set, the next read
        // throws.
        notebooksRepository.getNotebook(notebookId)?.let { viewingNotebook = it }
    }

    /**
     * Rebuilds the whole screen from the saved flags, then reopens the note given by
     * viewingNoteId. This order matters because selecting the notebook or trash may have cleared
     * the note first.
     */
    override fun start() {
        if (viewingTrash) {
            selectTrash()
        } else {
            selectNotebook(viewingNotebook)
        }

        // Only runs if no -1 sentinel remains after the notebook or trash selection above.
        if (hasSelectedNote()) {
            selectNote(viewingNoteId)
        }

        updatePullToRefresh()

        // Check first start
        if (prefs.isFirstStart) {
            masterView.openDrawer()
            // Storing false means the drawer opens automatically only on the first start.
            prefs.storeFirstStart(false)
        }

        // Check if we have a draft
        if (prefs.draft != null) {
            masterView.createNewNote()
        }

        // Registers this presenter as LoginHelper's callback at the end of start.
        loginHelper.callback = this
    }

    override fun startCheckingMode() {
        // Disable the navigation drawer while checking items
        masterView.lockDrawer()
        listView.disablePullToRefresh()
        clearNote()
    }

    /**
     * Hides the ad, the lock overlay and pull-to-refresh while the search runs. The open note is
     * closed before the search view expands.
     */
    override fun startSearching(showSearchView: Boolean) {
        searching = true
        masterView.lockDrawer()
        listView.hideAd()
        listView.hideLockedView()
        listView.disablePullToRefresh()
        clearNote()
        if (showSearchView) {
            listView.expandSearchView()
        }
    }

    override fun stopCheckingMode() {
        masterView.unlockDrawer()
        updatePullToRefresh()
    }

    override fun stopSearching() {
        searching = false

        masterView.unlockDrawer()
        masterView.reloadMenuOptions()
        // Calls Pinkamena.DianePie() after reloading the menu options.
        Pinkamena.DianePie()
        updatePullToRefresh()
        listView.collapseSearchView()
        listView.invalidateList()
        // Reselecting the current notebook reapplies the lock check and reloads its notes.
        selectNotebook(viewingNotebook)
    }

    override fun submitQuery(query: String) {
        // searchQuery starts as null, so the first query always loads. Submitting "abc" twice
        // reloads only once.
        if (searchQuery != query) {
            searchQuery = query
            listView.loadNotes(viewingNotebook.id)
        }
    }

    /**
     * Sets pendingUnlock before asking LoginHelper, so the following onUnlock toggles the
     * notebook's lock.
     */
    override fun toggleLock(activity: SecureBaseActivity) {
        pendingUnlock = true
        loginHelper.unlock(activity)
    }
    //endregion
}
