/*
 * Declares the contract between one presenter and the three views of the notes screen. The master
 * view handles the title, drawer, floating button and menu. The list view shows notes, trash, sync
 * state, ads and search. The detail view loads or clears a single note. Views attach through the
 * bind methods, or all at once through bindForTest, and report user actions and load results back
 * to the presenter, which is also a LoginHelper.Callback.
 */
package nl.prinelia.notes.activities

import android.content.Context
import android.support.annotation.StringRes
import nl.prinelia.notes.SortMode
import nl.prinelia.notes.data.livedata.NotesLiveData
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook

interface NotesContract {

    interface MasterView {
        /**
         * Two overloads let callers pass either a string resource id or an already resolved title.
         */
        fun showTitle(@StringRes titleRes: Int)
        fun showTitle(title: String)
        fun showFab()
        fun hideFab()
        fun lockDrawer()
        fun unlockDrawer()
        fun highlightNotebookInMenu(id: Long)
        fun highlightTrashInMenu()
        fun showUpNavigation()
        fun hideUpNavigation()
        fun openDrawer()
        fun createNewNote()
        fun hideAllSnackbars()
        fun reloadMenuOptions()
    }

    interface ListView {
        fun showMessage(@StringRes messageRes: Int)
        fun hideLockedView()
        fun showLockedView()
        fun showSyncIndicator()
        fun hideSyncIndicator()
        fun hideAllSnackbars()
        fun disablePullToRefresh()
        fun enablePullToRefresh()
        fun scrollToTop()
        fun showAd()
        fun hideAd()
        fun loadNotesInTrash()
        fun highlightNote(id: Long)
        fun loadNotes(id: Long)
        fun invalidateList()
        fun expandSearchView()
        fun collapseSearchView()
    }

    interface DetailView {
        fun loadNote(id: Long)
        fun clearNote()
    }

    interface Presenter : LoginHelper.Callback {
        fun bindMaster(view: MasterView)

        fun bindList(view: ListView)

        fun bindDetail(view: DetailView)

        /**
         * Attaches all three views in a single call instead of the three separate bind calls.
         */
        fun bindForTest(masterView: MasterView, listView: ListView, detailView: DetailView)

        fun onReturnedFromSettings()

        fun onNoteLoaded(note: Note)

        fun onNotesLoaded(data: NotesLiveData.LoadResult)

        fun onParentNotebooksLoaded(context: Context, notebooks: List<Notebook>)

        fun start()

        fun resume()

        fun requestUnlock(activity: SecureBaseActivity)

        fun onDonationVersionDetermined(donationVersion: Boolean)

        fun selectNote(id: Long)

        fun selectNotebook(notebook: Notebook)

        fun selectTrash()

        fun setMultiColumn(isMultiColumn: Boolean)

        fun toggleLock(activity: SecureBaseActivity)

        fun setViewingNotebook(id: Long)

        fun onChangedSorting(sortMode: SortMode)

        fun handleSyncUpdate(action: String)

        fun onBackPressed(context: Context): Boolean

        /**
         * Kotlin overrides inherit this default and cannot redeclare it, so every caller that
         * omits the argument passes true.
         */
        fun startSearching(showSearchView: Boolean = true)

        fun resumeSearching()

        fun submitQuery(query: String)

        fun stopSearching()

        fun startCheckingMode()

        fun stopCheckingMode()

        /**
         * Has the same name as DetailView.clearNote but sits on the presenter side, so the
         * presenter decides when the detail view is cleared.
         */
        fun clearNote()
    }

}
