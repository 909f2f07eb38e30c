/*
 * Shows the notes and child notebooks of the presenter's current notebook (or the trash) and
 * serves as the presenter's list view. Data flows one way: the presenter calls loadNotes or
 * loadNotesInTrash, configureNotesLiveData copies the presenter's state into NotesLiveData and
 * starts a load, and the observer registered in onCreate passes each LoadResult to showLoadResult,
 * which rebuilds the adapter rows and applies a DiffUtil diff. ListCheckHelper tracks checked
 * rows; entering checking mode starts a support action mode whose callback trashes, deletes, moves
 * or restores the checked notes. Sort, search, lock and pin actions go from the options menu to
 * the presenter. Scroll position and checked IDs survive recreation through the StateSaver @State
 * fields.
 */
package nl.prinelia.notes.fragments

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.util.DiffUtil
import android.support.v7.view.ActionMode
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.google.android.gms.ads.AdView

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import jonathanfinerty.once.Once

import nl.prinelia.notes.NoteActionListener
import nl.prinelia.notes.R
import nl.prinelia.notes.SortMode
import nl.prinelia.notes.activities.BaseActivity
import nl.prinelia.notes.activities.NotesContract
import nl.prinelia.notes.activities.NotesPresenter
import nl.prinelia.notes.activities.SecureBaseActivity
import nl.prinelia.notes.activities.preferences.PreferencesActivity
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.data.livedata.NotesLiveData
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.AdHelper
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.IntentHelper
import nl.prinelia.notes.helpers.KeyboardHelper
import nl.prinelia.notes.helpers.ListCheckHelper
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.helpers.NotesMessageHelper
import nl.prinelia.notes.helpers.NotesTrashHelper
import nl.prinelia.notes.helpers.PreferenceHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.ui.MultiChildSwipeRefreshLayout
import nl.prinelia.notes.ui.SyncProgressView

import timber.log.Timber

/**
 * List of notes in a notebook.
 *
 * Activities containing this fragment must implement the
 * [NoteActionListener] interface.
 */
class NotesFragment : Fragment(), NotesContract.ListView, SearchView.OnQueryTextListener, ListCheckHelper.Callbacks {

    /**
     * Injected at the start of onCreate; every injected field must be set before NotesTrashHelper
     * is built there with prefs and db.
     */
    @Inject lateinit var db: NotesDb
    @Inject lateinit var loginHelper: LoginHelper
    @Inject lateinit var prefs: PreferenceHelper
    /**
     * The list's only data source: configureNotesLiveData sets its parameters, and onCreate
     * observes it with this fragment as lifecycle owner.
     */
    @Inject lateinit var notesLiveData: NotesLiveData

    /**
     * Obtained from the host activity in onCreate rather than created here; the adapter, helpers
     * and menus all route user actions through it.
     */
    private lateinit var notesPresenter: NotesPresenter
    /**
     * Set in onAttach. A null context casts to null without throwing, and the move dialog
     * dereferences this with !!.
     */
    private var noteActionListener: NoteActionListener? = null
    private lateinit var notesTrashHelper: NotesTrashHelper
    private lateinit var listCheckHelper: ListCheckHelper
    private lateinit var adapter: NotesAdapter

    /**
     * Non-null only while checking mode's action mode runs: set in onEnterCheckingMode, cleared in
     * onRequestExitCheckingMode. While it is null, updateActionModeTitle does nothing.
     */
    private var actionMode: ActionMode? = null
    /**
     * Kept only when the notes menu is inflated, not the trash menu. checkSortMenuItem
     * dereferences it with !!, so it may only be called after the notes menu exists.
     */
    private var menu: Menu? = null
    private var searchMenuItem: MenuItem? = null
    private var searchView: SearchView? = null
    /**
     * Holds the single message snackbar; hideAllSnackbars dismisses it and drops the reference.
     */
    private var snackbar: Snackbar? = null
    /**
     * Created once in onViewCreated behind a null check; onResume and onPause use !! and so assume
     * onViewCreated has already run.
     */
    private var adHelper: AdHelper? = null

    /**
     * Raised by scrollToTop and consumed by the next showLoadResult, which then scrolls after
     * layout and clears it.
     */
    private var shouldScroll: Boolean = false
    /**
     * The query seen by the previous showLoadResult; comparing it with the presenter's current
     * query tells the diff callback whether the search term changed.
     */
    private var searchQuery: String? = null

    /**
     * Layout manager state captured in onSaveInstanceState. The next load applies it once and then
     * nulls it; highlightNote discards it.
     */
    @State var recyclerViewState: Parcelable? = null
    /**
     * Snapshot of the checked note IDs, written in onSaveInstanceState and fed back into
     * listCheckHelper in onActivityCreated.
     */
    @State var checkedItemIdsList: ArrayList<Long>? = null
    /**
     * The value -1 means no explicit position, so the deferred scroll falls back to the viewed
     * note; it is reset to -1 after every deferred scroll.
     */
    @State var shouldScrollToPosition: Int = -1

    /**
     * The cast to NoteActionListener? throws for a non-null host that does not implement the
     * interface; that exception is rethrown with the host's name in the message.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)

        try {
            noteActionListener = context as NoteActionListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implement NoteActionListener")
        }
    }

    /**
     * ListCheckHelper calls this (this fragment is registered as its listener in onCreate)
     * whenever the checked count changes.
     */
    override fun onCheckingCountChanged() {
        updateActionModeTitle()
    }

    /**
     * Order matters: injection, then state restore, then the helpers, then the adapter, which
     * needs listCheckHelper already built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.d("onCreate")

        super.onCreate(savedInstanceState)

        Dagger.getComponent().inject(this)
        // Restores the @State fields; on first creation the bundle is null and the fields keep
        // their defaults.
        StateSaver.restoreInstanceState(this, savedInstanceState)

        // A non-null cast: this throws if the host does not implement NoteActionListener.
        notesPresenter = (context as NoteActionListener).getPresenter()
        notesTrashHelper = NotesTrashHelper(activity!!, prefs, db, notesPresenter)
        listCheckHelper = ListCheckHelper(notesPresenter)
        listCheckHelper.setListener(this)
        // Every creation starts outside checking mode; any saved checked IDs are applied later, in
        // onActivityCreated.
        listCheckHelper.inCheckingMode = false

        // Row taps: a notebook tap asks the presenter to open that notebook, and a note tap asks
        // it to open the note by ID.
        adapter = NotesAdapter(object : NotesAdapter.ItemSelectionListener {
            override fun onNotebookSelected(notebook: Notebook) {
                notesPresenter.selectNotebook(notebook)
            }

            override fun onNoteSelected(note: Note) {
                // A tap can arrive after the fragment has been detached; it is ignored then.
                if (!isAdded) {
                    return
                }

                // The keyboard is hidden and the search field unfocused before the note opens.
                searchView?.let {
                    KeyboardHelper.hideKeyboard(it)
                    it.clearFocus()
                }

                notesPresenter.selectNote(note.id)
            }
        }, listCheckHelper)

        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true)

        // The observer is bound to the fragment's lifecycle, so results arrive only while the
        // fragment is started and the view exists. This matters because showLoadResult calls
        // requireView. The !! assumes the LiveData never emits null.
        notesLiveData.observe(this, Observer { result ->
            showLoadResult(result!!)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notes, container, false)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // If options menus are disabled, the superclass handles the call and nothing is inflated.
        if (!hasOptionsMenu()) {
            super.onCreateOptionsMenu(menu, inflater)
            return
        }

        // The trash gets its own menu; menu stays unset and the search view is never wired, so
        // sort ticking and search are unavailable there.
        if (notesPresenter.isViewingTrash()) {
            inflater!!.inflate(R.menu.trash, menu)
        } else {
            inflater!!.inflate(R.menu.notes, menu)
            this.menu = menu
            // Ticks the sort mode stored in preferences so the menu matches the current list
            // order.
            checkSortMenuItem(prefs.sortMode)
            setupSearchView(menu!!)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the sync progress view appears, the empty-list message is hidden so the two do not
        // overlap.
        requireView().findViewById<SyncProgressView>(R.id.sync_progress).setListener(object : SyncProgressView.Listener {
            override fun onShow() {
                requireView().findViewById<TextView>(R.id.message).visibility = View.GONE
            }

            override fun onHide() {
                // no-op
            }
        })

        // The list uses a vertical linear layout with a custom divider drawable and the adapter
        // built in onCreate.
        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(activity)

            val divider = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            divider.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.notes_row_divider)!!)

            requireView().findViewById<RecyclerView>(R.id.list).addItemDecoration(divider)
            requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        }

        requireView().findViewById<MultiChildSwipeRefreshLayout>(R.id.refresher).run {
            // Tells the refresh layout which child scrolls.
            setScrollableView(requireView().findViewById<RecyclerView>(R.id.list))
            setColorSchemeResources(R.color.refresher_1, R.color.refresher_2, R.color.refresher_1, R.color.refresher_2)
            setProgressBackgroundColorSchemeResource(R.color.refresher_spinner_bg)
            // The host activity handles pull-to-refresh; the nullable cast still throws if a
            // non-null activity does not implement the listener.
            setOnRefreshListener(activity as SwipeRefreshLayout.OnRefreshListener?)
        }

        // The null check means the ad helper is created and started only once per fragment
        // instance, even if the view is recreated.
        if (adHelper == null) {
            adHelper = AdHelper(context!!, requireView().findViewById<LinearLayout>(R.id.adContainer), requireView().findViewById<AdView>(R.id.adView))
            adHelper!!.start()
        }

        requireView().findViewById<Button>(R.id.unlock_notebook).setOnClickListener {
            // Unlocking needs a SecureBaseActivity host; any other host makes this cast throw.
            notesPresenter.requestUnlock(activity as SecureBaseActivity)
        }
    }

    /**
     * Checked IDs are restored here, after onCreate has built listCheckHelper, so checking mode
     * comes back after recreation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Restore checked items
        checkedItemIdsList?.let { listCheckHelper.restore(it) }
    }

    override fun onResume() {
        super.onResume()

        // Resumes the ad, then re-checks the reminder snackbar on every resume.
        adHelper!!.resume()

        showNotesMessageIfNeeded()
    }

    override fun onPause() {
        super.onPause()

        adHelper!!.pause()
    }

    /**
     * The focus listener is detached so it cannot call the presenter after destruction, and the ad
     * is released.
     */
    override fun onDestroy() {
        super.onDestroy()

        searchView?.apply {
            setOnQueryTextFocusChangeListener(null)
        }

        adHelper?.killAd()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save checked item IDs for action mode state restoration
        checkedItemIdsList = listCheckHelper.checkedItemIdsList

        // Save list scroll position
        recyclerViewState = requireView().findViewById<RecyclerView>(R.id.list).layoutManager.onSaveInstanceState()

        super.onSaveInstanceState(outState)

        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Each sort item ticks itself first and then lets the presenter apply the new order.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        when (id) {
            R.id.menu_sort_title -> {
                checkSortMenuItem(SortMode.Title)
                notesPresenter.onChangedSorting(SortMode.Title)
                return true
            }
            R.id.menu_sort_created_desc -> {
                checkSortMenuItem(SortMode.CreatedDesc)
                notesPresenter.onChangedSorting(SortMode.CreatedDesc)
                return true
            }
            R.id.menu_sort_created_asc -> {
                checkSortMenuItem(SortMode.CreatedAsc)
                notesPresenter.onChangedSorting(SortMode.CreatedAsc)
                return true
            }
            R.id.menu_sort_updated_desc -> {
                checkSortMenuItem(SortMode.UpdatedDesc)
                notesPresenter.onChangedSorting(SortMode.UpdatedDesc)
                return true
            }
            R.id.menu_sort_updated_asc -> {
                checkSortMenuItem(SortMode.UpdatedAsc)
                notesPresenter.onChangedSorting(SortMode.UpdatedAsc)
                return true
            }
            R.id.menu_lock_notebook -> {
                notesPresenter.toggleLock(activity as SecureBaseActivity)
                return true
            }
            R.id.menu_pin_notebook -> {
                IntentHelper.createShortcut(activity!!, notesPresenter.viewingNotebook, false)
                return true
            }
            R.id.menu_search -> {
                notesPresenter.startSearching(true)
                return true
            }
            // This branch does not return, so after emptying the trash the call falls through to
            // the superclass's result.
            R.id.menu_empty_trash -> notesTrashHelper.deleteAllNotes(null)
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The trash menu has no pin or lock items, so their visibility logic is skipped there.
     */
    @SuppressLint("RestrictedApi")
    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (!hasOptionsMenu() || notesPresenter.isViewingTrash()) {
            super.onPrepareOptionsMenu(menu)
            return
        }

        // Pin is shown only for a non-default notebook outside search. Lock additionally needs
        // security configured and the whole app not locked, and its check mark mirrors the
        // notebook's lock state.
        menu?.let { m ->
            m.findItem(R.id.menu_pin_notebook)?.let {
                it.isVisible = !notesPresenter.viewingNotebook.isDefault
                        && !notesPresenter.isSearching()
                        && !notesPresenter.isViewingTrash()
            }
            m.findItem(R.id.menu_lock_notebook)?.let {
                it.isVisible = prefs.isSecurityConfigured
                        && !prefs.lockEntireApp()
                        && !notesPresenter.viewingNotebook.isDefault
                        && !notesPresenter.isSearching()
                        && !notesPresenter.isViewingTrash()
                it.isChecked = notesPresenter.viewingNotebook.isLocked
            }
        }

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Search is wired only if the inflated menu contains the search item.
     */
    private fun setupSearchView(menu: Menu) {
        searchMenuItem = menu.findItem(R.id.menu_search)

        if (searchMenuItem != null) {
            searchView = searchMenuItem?.actionView as SearchView?
            searchView?.setOnQueryTextFocusChangeListener { _, hasFocus -> if (hasFocus) notesPresenter.resumeSearching() }

            searchMenuItem!!.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
                    notesPresenter.startSearching(false)

                    // Update the menu items' visibility
                    this@NotesFragment.onPrepareOptionsMenu(menu)
                    return true
                }

                // Returning false vetoes the framework collapse; back handling is left to the
                // presenter, and collapseSearchView can iconify the field.
                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    notesPresenter.onBackPressed(context!!)
                    return false
                }
            })

            searchView!!.setOnQueryTextListener(this)
        }
    }

    /**
     * The query has already reached the presenter through onQueryTextChange, so submitting only
     * drops focus.
     */
    override fun onQueryTextSubmit(s: String): Boolean {
        searchView?.clearFocus()
        return true
    }

    /**
     * Every text change, including clearing the field, goes straight to the presenter.
     */
    override fun onQueryTextChange(query: String): Boolean {
        notesPresenter.submitQuery(query)
        return true
    }

    override fun collapseSearchView() {
        searchView?.isIconified = true
    }

    override fun disablePullToRefresh() {
        requireView().findViewById<MultiChildSwipeRefreshLayout>(R.id.refresher).isEnabled = false
    }

    override fun enablePullToRefresh() {
        requireView().findViewById<MultiChildSwipeRefreshLayout>(R.id.refresher).isEnabled = true
    }

    /**
     * Both steps are needed: expanding the menu item shows the action view, and de-iconifying
     * opens its text field.
     */
    override fun expandSearchView() {
        searchMenuItem?.expandActionView()
        searchView?.isIconified = false
    }

    /**
     * Returns null when the fragment has no view.
     */
    fun getCoordinatorLayout(): CoordinatorLayout? {
        return view?.findViewById<CoordinatorLayout>(R.id.coordinator)
    }

    override fun hideAd() {
        adHelper?.hide()
    }

    /**
     * Dismisses only a snackbar that is shown or queued; the reference is dropped either way.
     */
    override fun hideAllSnackbars() {
        snackbar?.let {
            if (it.isShownOrQueued) it.dismiss()
        }
        snackbar = null
    }

    /**
     * Reverses showLockedView for the list and locked panel; the message view is left unchanged.
     */
    override fun hideLockedView() {
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.locked_notebook_view).visibility = View.GONE
    }

    override fun hideSyncIndicator() {
        requireView().findViewById<MultiChildSwipeRefreshLayout>(R.id.refresher).isRefreshing = false
    }

    /**
     * Clearing the saved state keeps the next load from restoring an old scroll position over the
     * highlighted note; then every row is rebound.
     */
    override fun highlightNote(noteId: Long) {
        // Reset the saved RecyclerView state
        recyclerViewState = null

        // Refresh the list
        adapter.notifyDataSetChanged()
    }

    override fun invalidateList() {
        adapter.notifyDataSetChanged()
    }

    /**
     * The note and trash loads both just push the presenter's current state into the LiveData.
     */
    override fun loadNotes(noteId: Long) {
        configureNotesLiveData()
    }

    override fun loadNotesInTrash() {
        configureNotesLiveData()
    }

    fun notifyFirstSyncStarted() {
        // Dismisses the current snackbar but keeps the reference; hideAllSnackbars clears it.
        snackbar?.dismiss()
    }

    /**
     * Shows a message from [NotesMessageHelper] in a snackbar, if needed.
     */
    private fun showNotesMessageIfNeeded() {
        // First check if we need to show anything to the user already
        if (Once.beenDone(TimeUnit.DAYS, 1, "showNotesMessage")) {
            // A message shown within the last day suppresses another, unless the first sync is
            // still pending. Example: shown 3 hours ago with no pending first sync, it returns;
            // with the first sync pending, it is re-checked on every resume.
            if (!prefs.needsFirstSync()) {
                return
            }
        }

        // Check what message we need to show
        val notesMessageHelper = NotesMessageHelper(resources, db, prefs)
        // The helper decides the message from the current Unix timestamp; a null message shows
        // nothing and leaves the Once mark unchanged.
        notesMessageHelper.buildMessage(DateHelper.unixTimestamp())
        val message = notesMessageHelper.getMessage()
        val action = notesMessageHelper.getAction()

        if (message != null) {
            hideAllSnackbars()

            // Indefinite length, so the snackbar stays until the user acts or hideAllSnackbars or
            // notifyFirstSyncStarted dismisses it.
            snackbar = Snackbar.make(requireView().findViewById<CoordinatorLayout>(R.id.coordinator), message, Snackbar.LENGTH_INDEFINITE)

            // Only CREATE_BACKUP adds a button; any other action shows the text alone.
            when (action) {
                NotesMessageHelper.Action.CREATE_BACKUP -> {
                    snackbar!!.setAction(R.string.create_backup_now, View.OnClickListener {
                        hideAllSnackbars()

                        AnalyticsManager.trackBackupReminderTapped()

                        // Create new backup
                        val intent = PreferencesActivity.obtainCreateBackupIntent(context!!)
                        startActivity(intent)
                    })
                }
            }

            snackbar!!.show()

            // Mark as done
            Once.markDone("showNotesMessage")
        }
    }

    private fun showLoadResult(result: NotesLiveData.LoadResult) {
        // First check sync view state, so we know if we're syncing
        val syncView = requireView().findViewById<SyncProgressView>(R.id.sync_progress)
        // Sync state is read from the progress view's visibility and must be given to the
        // presenter before onNotesLoaded.
        notesPresenter.syncing = syncView.visibility == View.VISIBLE

        // Update presenter
        notesPresenter.onNotesLoaded(result)

        // Make the list update manually
        val items = adapter.items
        // The old rows are copied before the shared list is cleared, because DiffUtil needs both
        // lists.
        val oldItems = ArrayList(items)
        items.clear()

        // Child notebooks come first, then notes. Example: notebooks [A] and notes [n1, n2] give
        // rows [A, n1, n2].
        for (childNotebook in result.childNotebooks) {
            items.add(NotesAdapter.DataItem(childNotebook))
        }

        for (note in result.notes) {
            items.add(NotesAdapter.DataItem(note))
        }

        // Check if the search term was updated
        val searchTermChanged = notesPresenter.searchQuery != searchQuery
        searchQuery = notesPresenter.searchQuery

        // Move detection is on; the flag lets NotesDiffCallback treat rows differently when the
        // query changed.
        val result = DiffUtil.calculateDiff(NotesDiffCallback(oldItems, items, searchTermChanged), true)
        result.dispatchUpdatesTo(adapter)

        // Restore RecyclerView state, if needed
        if (recyclerViewState != null) {
            requireView().findViewById<RecyclerView>(R.id.list).layoutManager.onRestoreInstanceState(recyclerViewState)
            recyclerViewState = null
            shouldScroll = false
        } else if (shouldScroll) {
            // Scroll to selected note as soon as possible
            requireView().findViewById<RecyclerView>(R.id.list).post {
                // An explicit position takes priority; otherwise the list scrolls to the note the
                // presenter is viewing.
                if (shouldScrollToPosition > -1) {
                    // Scroll to the requested position
                    requireView().findViewById<RecyclerView>(R.id.list).scrollToPosition(shouldScrollToPosition)
                } else {
                    // Scroll to the viewed note
                    scrollToId(notesPresenter.viewingNoteId)
                }

                shouldScroll = false
                shouldScrollToPosition = -1
            }
        }
    }

    private fun checkSortMenuItem(mode: SortMode) {
        when (mode) {
            // Each branch uses !!, so the notes menu must already be inflated.
            SortMode.Title -> menu!!.findItem(R.id.menu_sort_title).isChecked = true
            SortMode.CreatedDesc -> menu!!.findItem(R.id.menu_sort_created_desc).isChecked = true
            SortMode.CreatedAsc -> menu!!.findItem(R.id.menu_sort_created_asc).isChecked = true
            SortMode.UpdatedDesc -> menu!!.findItem(R.id.menu_sort_updated_desc).isChecked = true
            SortMode.UpdatedAsc -> menu!!.findItem(R.id.menu_sort_updated_asc).isChecked = true
        }
    }

    private fun configureNotesLiveData() {
        notesLiveData.let {
            it.sortMode = prefs.sortMode
            it.viewingTrash = notesPresenter.isViewingTrash()
            it.notebookId = notesPresenter.viewingNotebook.id
            it.searchQuery = notesPresenter.searchQuery
            // Child notebooks load only when the query is null; an empty, non-null query still
            // hides them.
            it.loadChildNotebooks = notesPresenter.searchQuery == null
            // The result comes back through the observer registered in onCreate, which calls
            // showLoadResult.
            it.loadData()
        }
    }

    override fun scrollToTop() {
        // Nothing scrolls here; the flag only arms the deferred scroll in the next showLoadResult.
        shouldScroll = true
    }

    override fun showAd() {
        adHelper?.show()
    }

    override fun showLockedView() {
        requireView().findViewById<TextView>(R.id.message).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.list).visibility = View.GONE
        requireView().findViewById<View>(R.id.locked_notebook_view).visibility = View.VISIBLE
    }

    override fun showMessage(messageRes: Int) {
        // A positive resource ID shows that text; zero or less hides the message.
        requireView().findViewById<TextView>(R.id.message).apply {
            if (messageRes > 0) {
                setText(messageRes)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun showSyncIndicator() {
        requireView().findViewById<MultiChildSwipeRefreshLayout>(R.id.refresher).isRefreshing = true
    }

    private val actionModeCallback = object : ActionMode.Callback {

        // The trash and normal lists get different context menus.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater

            if (notesPresenter.isViewingTrash()) {
                inflater.inflate(R.menu.trash_context, menu)
            } else {
                inflater.inflate(R.menu.notes_context, menu)
            }

            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returns false, leaving the menu as is, for the default notebook or when any notebook
            // exists. Example: a non-default notebook with zero notebooks in the database hides
            // "move" and returns true.
            if (notesPresenter.viewingNotebook.isDefault || db.notebooks.countNumberOfNotebooks() != 0) {
                return false
            }

            // Hide the 'move' option if there are no notebooks
            menu.findItem(R.id.menu_move)?.isVisible = false

            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // Nothing happens when no notes are checked; on success the mode ends, rows
                    // are removed locally, and the activity is told the IDs.
                    listCheckHelper.checkedItemIds.takeIf { it.isNotEmpty() }?.let {
                        notesTrashHelper.moveNotesToTrash(it, object : NotesTrashHelper.MoveToTrashCallback {
                            override fun onMovedToTrash(ids: LongArray) {
                                actionMode?.finish()
                                removeCheckedNotesFromAdapter()

                                (activity as NotesTrashHelper.MoveToTrashCallback).onMovedToTrash(ids)
                            }
                        })
                    }
                }
                R.id.menu_delete_forever -> {
                    // Permanent deletion also runs only with checked notes, and the rows are
                    // removed locally once the helper reports success.
                    listCheckHelper.checkedItemIds.takeIf { it.isNotEmpty() }?.let {
                        notesTrashHelper.deleteNotes(it, object : NotesTrashHelper.DeleteCallback {
                            override fun onDeleted() {
                                actionMode?.finish()
                                removeCheckedNotesFromAdapter()
                            }
                        })
                    }
                }
                R.id.menu_move -> {
                    val notebooks = db.notebooks.getAll(true, true, false)
                    // Titles line up with notebooks by index, so the dialog's "which" maps
                    // straight back to the notebook; child notebooks (parentId > 0) are indented
                    // with two spaces.
                    val items = Array(notebooks.size, { "" })

                    for (i in notebooks.indices) {
                        val notebook = notebooks[i]
                        items[i] = if (notebook.parentId > 0) "  " + notebook.title else notebook.title
                    }

                    MaterialDialog.Builder(activity!!)
                            .title(R.string.move_notebook)
                            .items(*items)
                            .itemsCallback({ _, _, which, _ ->
                                val targetNotebookId = notebooks[which].id

                                // Choosing the current notebook moves nothing but still ends the
                                // action mode.
                                if (notesPresenter.viewingNotebook.id != targetNotebookId) {
                                    val noteIds = listCheckHelper.checkedItemIds

                                    // Moves go directly to the database, so rows are removed by
                                    // hand and the listener is notified instead of waiting for a
                                    // reload.
                                    db.notes.moveNotes(noteIds, targetNotebookId, false)

                                    removeCheckedNotesFromAdapter()
                                    DialogHelper.showToast(activity!!, getString(R.string.notes_moved))
                                    noteActionListener!!.onNotesMovedOrDeleted()
                                }

                                actionMode!!.finish()
                            })
                            .negativeText(R.string.cancel)
                            .show()
                }
                R.id.menu_restore -> {
                    // The action mode ends even when nothing is checked.
                    listCheckHelper.checkedItemIds.takeIf { it.isNotEmpty() }?.let {
                        notesTrashHelper.restoreNotes(it)
                    }

                    actionMode?.finish()
                }
            }

            // Returns true for every item, including IDs matched by no branch.
            return true
        }

        // Also runs on back or the done button, so checking mode always ends through the helper.
        override fun onDestroyActionMode(mode: ActionMode) {
            listCheckHelper.exitCheckingMode()
        }
    }

    private fun removeCheckedNotesFromAdapter() {
        for (id in listCheckHelper.checkedItemIds) {
            val item = adapter.findItemById(id)
            // The position is looked up before removal, so notifyItemRemoved gets the row's index
            // at that moment; later lookups see the shortened list.
            val index = adapter.positionOf(item)

            if (item != null) {
                adapter.removeItem(item)
                adapter.notifyItemRemoved(index)
            } else {
                // A checked ID with no matching row is logged and skipped.
                Timber.e("Position not found for checked note.")
            }
        }
    }

    /**
     * The title is the checked count, for example 3 gives "3"; nothing changes without an action
     * mode or with no checked items.
     */
    private fun updateActionModeTitle() {
        if (actionMode != null && listCheckHelper.hasCheckedItems()) {
            val numberChecked = listCheckHelper.countCheckedItems()
            actionMode?.title = if (numberChecked > 0) numberChecked.toString() else null
        }
    }

    /**
     * The presenter is told first; then all rows are rebound, the contextual action mode is
     * started, and the toolbar is recoloured. The hosting activity must be both an
     * AppCompatActivity and a BaseActivity.
     */
    override fun onEnterCheckingMode() {
        notesPresenter.startCheckingMode()

        adapter.notifyDataSetChanged()

        actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        updateActionModeTitle()

        // Color the toolbar while in checking mode
        val actionBarToolbar = (activity as BaseActivity).getActionBarToolbar()
        actionBarToolbar?.setBackgroundResource(R.color.actionmode_bg)
    }

    /**
     * Clears the selection, rebinds rows and restores the normal toolbar colour.
     */
    override fun onExitCheckingMode() {
        notesPresenter.stopCheckingMode()

        listCheckHelper.clearSelection()

        adapter.notifyDataSetChanged()

        val actionBarToolbar = (activity as BaseActivity).getActionBarToolbar()
        actionBarToolbar?.setBackgroundResource(R.color.actionbar_bg)
    }

    /**
     * Finishing triggers onDestroyActionMode; nulling the field stops any further title updates.
     */
    override fun onRequestExitCheckingMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Finds the note's row by ID and scrolls the list to its position.
     */
    fun scrollToId(noteId: Long) {
        requireView().findViewById<RecyclerView>(R.id.list).let {
            val note = adapter.findItemById(noteId)
            val position = adapter.positionOf(note)

            it.scrollToPosition(position)
        }
    }
}
