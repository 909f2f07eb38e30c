/*
 * Shows the notes and notebooks that the shared NotesViewModel supplies, and turns taps, search
 * text, options-menu items and contextual-bar items into view-model or repository calls. Data
 * comes from the view model's LiveData: screenState fills the DelegatingAdapter, and the two
 * indexed observer classes turn layout, refresh and boolean view-state changes into changes to the
 * views. ListCheckHelper holds the multi-selection, and its callbacks start and end a support
 * ActionMode whose menu moves, restores, deletes, compares or permanently deletes the checked
 * notes. Checked ids and the layout manager's scroll state go through StateSaver, being written in
 * onSaveInstanceState and read back in onCreate and onActivityCreated. Coroutines run on the main
 * dispatcher under one job that is cancelled in onDestroy.
 */
package nl.prinelia.notes.notes.main

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.internal.view.SupportMenu
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.common.base.BaseActivity
import app.common.base.SecureBaseActivity
import app.common.base.notebooks.NotebooksRepository
import app.common.base.notebooks.SelectNotebookDialog
import app.common.base.notes.Note
import app.common.base.notes.NoteRepository
import app.common.base.notes.Notebook
import app.common.base.notes.NotesPrinter
import app.common.base.notes.SortMode
import app.common.base.notes.list.ListCheckHelper
import app.common.base.notes.list.NotesViewModel
import app.common.base.notes.list.SearchExpandListener
import app.common.base.notes.list.items.NoteCardDelegate
import app.common.base.notes.list.items.NoteDelegate
import app.common.base.notes.list.items.NoteItem
import app.common.base.notes.list.items.NoteListItem
import app.common.base.notes.list.items.NoteViewHolder
import app.common.base.settings.Prefs
import app.common.base.ui.AppDispatchers
import app.common.base.ui.ContentState
import app.common.base.ui.EmptyState
import app.common.base.ui.ErrorState
import app.common.base.ui.GridSpacingItemDecoration
import app.common.base.ui.ItemClickAttachListener
import app.common.base.ui.ItemClickSupport
import app.common.base.ui.LoadingState
import app.common.base.ui.OnItemClickListener
import app.common.base.ui.ToastHelper
import app.common.base.ui.adapter.DelegatingAdapter
import app.common.base.ui.delegates.NotebookDelegate
import app.common.base.ui.delegates.SeparatorDelegate
import app.common.base.ui.di.Injector
import app.common.base.ui.di.ViewModelFactory
import app.common.base.util.AnalyticsManager
import app.common.base.util.addDividers
import app.common.base.util.hideKeyboard
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import com.github.clans.fab.FloatingActionMenu
import dagger.Lazy
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.R
import nl.prinelia.notes.monetization.AdView
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.notes.compare.CompareNotesActivity
import nl.prinelia.notes.security.SecurityRepository
import nl.prinelia.notes.sync.SyncProgressView
import nl.prinelia.notes.util.views.Banner
import nl.prinelia.notes.util.views.ContentView
import nl.prinelia.notes.util.views.MultiChildSwipeRefreshLayout
import timber.log.Timber

/**
 * Shows all notes for a notebook.
 */
class NotesFragment : Fragment(), SearchView.OnQueryTextListener, ListCheckHelper.Listener,
    OnItemClickListener, CoroutineScope {

    companion object {
        /**
         * Adapter position the list jumps to when the view model asks for a scroll to the top.
         */
        private const val DEFAULT_POSITION = 0

    }

    /**
     * All injected fields are set by the Injector call in onCreate, so nothing may read them
     * before that call.
     */
    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var notesRepository: NoteRepository
    @Inject lateinit var notebooksRepository: NotebooksRepository
    /**
     * The printer is only built on its first get(), which happens in printCurrentNotebook.
     */
    @Inject lateinit var printer: Lazy<NotesPrinter>
    @Inject lateinit var prefs: Prefs
    @Inject lateinit var securityRepository: SecurityRepository
    @Inject lateinit var viewModelFactory: ViewModelFactory

    /**
     * The view model is scoped to the host activity, so every fragment of that activity shares
     * this instance. The factory lambda reads viewModelFactory only on first access, which must
     * come after injection.
     */
    private val viewModel: NotesViewModel by activityViewModels {
        viewModelFactory
    }
    /**
     * Starts with only the separator and notebook delegates. The note delegates need
     * listCheckHelper and prefs, so onCreate adds them once both exist.
     */
    private val adapter = DelegatingAdapter(
        delegates = listOf(
            SeparatorDelegate(),
            NotebookDelegate()
        )
    )

    /**
     * Filled from listCheckHelper in onSaveInstanceState and replayed in onActivityCreated. It
     * stays null when no state was saved.
     */
    @State var checkedItemIdsList: ArrayList<Long>? = null

    /**
     * The live contextual bar while check mode runs. stopCheckMode sets it back to null.
     */
    private var actionMode: ActionMode? = null
    /**
     * Kept from onCreateOptionsMenu so the search view and sort items can be found later. It is
     * not set when the trash menu is inflated, so the search lookups give null in trash mode.
     */
    private var optionsMenu: Menu? = null
    /**
     * Built in onCreate, after injection.
     */
    private lateinit var listCheckHelper: ListCheckHelper
    /**
     * Maps view ids to views found under the current view root. It is created on first lookup and
     * emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /* Perseverable cached values */
    @State var recyclerViewState: Parcelable? = null
    /* End cached values */

    private val job = Job()

    /**
     * Every launch in this fragment runs on the main dispatcher as a child of job, so cancelling
     * job ends all of them together.
     */
    override val coroutineContext: CoroutineContext
        get() = AppDispatchers.main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.i("Creating NotesFragment")
        super.onCreate(savedInstanceState)
        // Must come before any access to viewModel, prefs or the repositories.
        Injector.instance!!.component.inject(this)
        // Restores checkedItemIdsList and recyclerViewState from the bundle.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        // Reports the currently selected note id to the helper. The !! requires the view model to
        // already hold a selectedNoteId value whenever the helper asks for it.
        listCheckHelper = ListCheckHelper(object : ListCheckHelper.Callback {
            override fun selectedNoteId() = viewModel.selectedNoteId.value!!
        }, this)
        // NoteDelegate receives the check helper so each row can show and toggle its check state.
        adapter.addDelegate(NoteDelegate(listCheckHelper, prefs))
        adapter.addDelegate(NoteCardDelegate(prefs))
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Re-enters check mode from the ids saved before recreation.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.i("NotesFragment: onActivityCreated")
        /* Restore the checked items and re-enter check mode */
        checkedItemIdsList?.let { ids ->
            listCheckHelper.apply {
                // An empty saved list leaves check mode off.
                if (ids.isNotEmpty()) {
                    // Clearing first replaces the helper's ids with the saved ones instead of
                    // merging the two.
                    checkedIds.clear()
                    checkedIds.addAll(ids)
                    // The isActive guard prevents a second action mode when check mode is already
                    // on. The listener is this fragment, so onCheckModeStarted opens the
                    // contextual bar.
                    if (!isActive) {
                        listener.onCheckModeStarted()
                        isActive = true
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout without attaching it, because the fragment manager attaches the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.fragment_notes,
        container,
        false
    )

    /**
     * Sets up the list, the refresh layout, the ad and the banner first, and only then subscribes
     * to the view model, so observers that fire at once find configured views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("NotesFragment: onViewCreated")
        // Picks the layout manager and decorations from prefs and attaches the adapter.
        setupRecyclerView()
        findViewCached<RecyclerView>(R.id.list).apply {
            // Only attaches click support when no click-support tag is set on the list, so taps
            // are not delivered twice. ItemClickSupport routes taps to onItemClicked.
            if (getTag(R.id.item_click_support) == null) {
                val itemClickSupport = ItemClickSupport(this, this@NotesFragment)
                addOnChildAttachStateChangeListener(ItemClickAttachListener(itemClickSupport))
            }
            addOnScrollListener(HideKeyboardOnScrollListener())
        }
        findViewCached<MultiChildSwipeRefreshLayout>(R.id.refresher).apply {
            // Hands the list to the refresh layout as its scrollable child.
            setScrollableView(findViewCached<RecyclerView>(R.id.list))
            // The two refresher colours repeat to fill the four colour slots.
            setColorSchemeResources(
                R.color.refresher_1,
                R.color.refresher_2,
                R.color.refresher_1,
                R.color.refresher_2
            )
            setProgressBackgroundColorSchemeResource(R.color.refresher_spinner_bg)
            // A pull-to-refresh calls straight into the view model.
            setOnRefreshListener(viewModel)
        }
        // A tap on the fallback ad is logged and opens the screen for turning ads off.
        findViewCached<AdView>(R.id.ad).setFallbackClickListener {
            analyticsManager.logEvent("Fallback ad tapped")
            startActivityForResult(
                Intent(requireContext(), DisableAdvertisementActivity::class.java),
                3
            )
        }
        // The ad view follows the view lifecycle. onDestroyView removes it again.
        viewLifecycleOwner.lifecycle.addObserver(findViewCached<AdView>(R.id.ad))
        // A non-null message shows the banner with its text. A null message hides the banner and
        // clears its state.
        viewModel.bannerState.value.observe(viewLifecycleOwner) { urgentMessage ->
            if (urgentMessage != null) {
                findViewCached<Banner>(R.id.banner).run {
                    visibility = View.VISIBLE
                    this.state = urgentMessage
                    binding.text.setText(urgentMessage.text)
                    binding.button.apply {
                        // A buttonText of 0 hides the button. Any other value is used as the
                        // string resource for the button's label.
                        visibility = if (urgentMessage.buttonText == 0) View.GONE else View.VISIBLE
                        if (urgentMessage.buttonText != 0) setText(urgentMessage.buttonText)
                    }
                }
            } else {
                findViewCached<Banner>(R.id.banner).run {
                    this.visibility = View.GONE
                    this.state = null
                }
            }
        }

        // Index 0 rebuilds the list's layout from prefs, and index 1 rebinds all rows. The values
        // these events carry are not used.
        viewModel.layoutChangedEvent.observe(viewLifecycleOwner, IndexedObserver(0, this))
        viewModel.refreshListEvent.observe(viewLifecycleOwner, IndexedObserver(1, this))

        //Scroll to the selected note
        viewModel.selectedNoteId.observe(viewLifecycleOwner) { noteId ->
            if (noteId > 0L) {
                // Drops any saved scroll state so the next content update does not jump back to an
                // old position.
                recyclerViewState = null
                // Rebinds every row so the selection shown matches the new id.
                adapter.notifyDataSetChanged()
                findSearchView()?.apply {
                    // Detaches this fragment as query listener, so search text changes stop
                    // reaching onQueryTextChange. onPrepareOptionsMenu attaches it again.
                    setOnQueryTextListener(null)
                }
                // Takes the first note row with the selected id. When there is no such row, the
                // list does not scroll.
                val targetItem = adapter.items.firstOrNull { it is NoteListItem && it.note.id == noteId }
                targetItem?.let {
                    val targetIndex = adapter.positionOf(it)
                    findViewCached<RecyclerView>(R.id.list).scrollToPosition(targetIndex)
                }
            }
        }

        /* Observe view state */
        viewModel.showAd.value.observe(viewLifecycleOwner, ViewStateObserver(3, this))
        // Each index picks one view to update in ViewStateObserver: 3 ad, 4 fab, 5 sync progress,
        // 0 refreshing spinner, 1 menu visibility, 2 refresh enabled.
        viewModel.isFabVisible.value.observe(viewLifecycleOwner, ViewStateObserver(4, this))
        viewModel.isSyncing.value.observe(viewLifecycleOwner, ViewStateObserver(5, this))
        viewModel.isRefreshing.value.observe(viewLifecycleOwner, ViewStateObserver(0, this))
        viewModel.isMenuVisible.value.observe(viewLifecycleOwner, ViewStateObserver(1, this))
        viewModel.isRefreshEnabled.value.observe(viewLifecycleOwner, ViewStateObserver(2, this))

        /* Observe screen state */
        viewModel.screenState().observe(viewLifecycleOwner) { screenState ->
            val contentSwitcher = findViewCached<ContentView>(R.id.content_switcher)
            // Loading and error only switch the visible panel and keep the adapter's items.
            // Content and empty states also replace the items.
            when (screenState) {
                is ContentState -> {
                    contentSwitcher.showContent()
                    // NoteItems are wrapped with the current search query, and plain Notes are
                    // first copied into a NoteItem. Any other item, such as a separator or a
                    // notebook, is passed through unchanged.
                    adapter.submitItems(screenState.data.map {
                        when (it) {
                            is NoteItem -> {
                                NoteListItem(it, this@NotesFragment.viewModel.searchQuery.value)
                            }
                            is Note -> {
                                NoteListItem(
                                    NoteItem(
                                        it.id,
                                        it.created,
                                        it.updated,
                                        it.title,
                                        it.isPinned,
                                        it.isLocked,
                                        it.text,
                                        null
                                    ).apply {
                                        // The notebook is not a constructor argument, so it is
                                        // copied onto the new item afterwards.
                                        notebook = it.notebook
                                    }, this@NotesFragment.viewModel.searchQuery.value)
                            }
                            else -> {
                                it
                            }
                        }
                    })

                    // A saved scroll state takes priority over scroll-to-top. It is applied once
                    // and then cleared, so later updates keep the user's position.
                    recyclerViewState?.let {
                        findViewCached<RecyclerView>(R.id.list).layoutManager!!.onRestoreInstanceState(
                            it
                        )
                        recyclerViewState = null
                    } ?: run {
                        // shouldScrollToTop is set when the search query changes. It is reset
                        // after use, so only the first content after that change scrolls.
                        if (this@NotesFragment.viewModel.shouldScrollToTop) {
                            findViewCached<RecyclerView>(R.id.list).scrollToPosition(DEFAULT_POSITION)
                            this@NotesFragment.viewModel.shouldScrollToTop = false
                        }
                    }
                }
                LoadingState -> contentSwitcher.showLoading()
                is EmptyState -> {
                    // Clears the rows so stale notes do not stay behind the empty message.
                    adapter.submitItems(emptyList())
                    contentSwitcher.showEmpty(screenState.message)
                }
                is ErrorState -> {
                    contentSwitcher.showError(screenState.message)
                }
            }
        }
    }

    /**
     * The ad observer is removed while viewLifecycleOwner is still valid. The cache is cleared
     * after super, because its views belong to the destroyed hierarchy.
     */
    override fun onDestroyView() {
        viewLifecycleOwner.lifecycle.removeObserver(findViewCached<AdView>(R.id.ad))
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Cancelling the job stops pending opens, deletes and prints that are still running under this
     * fragment.
     */
    override fun onDestroy() {
        Timber.i("Destroying NotesFragment")
        job.cancel()
        super.onDestroy()
        // Detaches the focus listener from the search view, if the menu still holds one.
        findSearchView()?.apply {
            setOnQueryTextFocusChangeListener(null)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        /* Save check state of list */
        checkedItemIdsList = ArrayList(listCheckHelper.checkedIds)
        /* Save scroll position */
        recyclerViewState = findViewCached<RecyclerView>(R.id.list).layoutManager!!.onSaveInstanceState()
        // Runs the Fragment's own saving before the @State fields are written into the bundle.
        super.onSaveInstanceState(outState)
        StateSaver.saveInstanceState(this, outState)
    }

    /**
     * Trash mode inflates only the trash menu and skips search and sort setup.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        Timber.i("Going to create options menu")
        when {
            viewModel.isInTrashMode.value!! -> {
                inflater.inflate(R.menu.trash, menu)
                super.onCreateOptionsMenu(menu, inflater)
            }
            else -> {
                inflater.inflate(R.menu.notes, menu)
                optionsMenu = menu
                // Re-expands search after the menu is recreated, so search mode survives rotation
                // or invalidation.
                if (viewModel.isSearchModeActive.value!!) {
                    findSearchMenuItem()?.expandActionView()
                    // With text already entered, focus is cleared so the keyboard does not open on
                    // the restored search.
                    if (viewModel.searchQuery.value!!.isNotEmpty()) {
                        findSearchView()?.clearFocus()
                    }
                    // Puts the stored query back into the field without submitting it.
                    findSearchView()?.setQuery(viewModel.searchQuery.value, false)
                }
                // Ticks the menu item for the saved sort mode. It relies on optionsMenu being set
                // two lines above.
                checkSortOption(prefs.sortMode())
                // SupportMenu provides group dividers on every API level, while platform menus
                // only offer them from Android P.
                when (menu) {
                    is SupportMenu -> {
                        menu.setGroupDividerEnabled(true)
                    }
                    else -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            menu.setGroupDividerEnabled(true)
                        }
                    }
                }
                super.onCreateOptionsMenu(menu, inflater)
            }
        }
    }

    /**
     * Sets visibility and check states from security settings, search mode, the current notebook
     * and layout prefs every time the menu is prepared.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val hasMasterPassword = securityRepository.hasPassword()
        val lockWholeApp = securityRepository.isLockEntireApp()
        val isInSearchMode = viewModel.isSearchModeActive.value!!
        val isInLocalNotebook = viewModel.currentNotebook().value?.isLocal ?: false
        val isInLockedNotebook = viewModel.currentNotebook().value?.isLocked ?: false
        val isInFilteredMode = viewModel.isInTrashMode.value!!
        val isInTrash = viewModel.parentNotebook().value?.isLocked ?: false
        // In trash mode none of the rules below apply.
        if (isInFilteredMode) {
            super.onPrepareOptionsMenu(menu)
            return
        }
        Timber.i("Going to activate search button")

        // The search listeners are attached on every prepare, which also restores the query
        // listener detached by the selectedNoteId observer.
        findSearchMenuItem()?.apply {
            setOnActionExpandListener(SearchExpandListener(this@NotesFragment))
            findSearchView()?.setOnQueryTextListener(this@NotesFragment)
        }
        menu.findItem(R.id.menu_pin_notebook)?.apply {
            // The pin item is hidden for local notebooks and during search.
            isVisible = !isInLocalNotebook && !isInSearchMode && !isInFilteredMode
        }
        menu.findItem(R.id.menu_lock_notebook)?.apply {
            // Shown for notebooks that are neither local nor in trash, when there is no master
            // password, or when the app is not fully locked and no search runs. Example: a
            // password is set and the whole app is locked, so the item is hidden.
            isVisible = !isInLocalNotebook
                    && !isInTrash
                    && (!hasMasterPassword || (!lockWholeApp && !isInSearchMode && !isInFilteredMode))
            // The check mark mirrors whether the current notebook is locked.
            isChecked = isInLockedNotebook
        }
        menu.findItem(R.id.menu_sort)?.apply {
            isVisible = !isInSearchMode
        }
        menu.findItem(R.id.menu_print_notebook)?.apply {
            // Shown only when there is a current notebook and it is not local.
            isVisible = viewModel.currentNotebook().value?.let {
                !it.isLocal
            } ?: false
        }
        // Grid takes precedence, and detailed list needs both the detailed and preview flags.
        // Example: detailed is true but preview is false, so plain list is checked.
        if (prefs.isGridLayout()) {
            menu.findItem(R.id.menu_show_grid)?.isChecked = true
        } else if (prefs.isDetailedList() && prefs.isShowPreview()) {
            menu.findItem(R.id.menu_show_detailed_list)?.isChecked = true
        } else  {
            menu.findItem(R.id.menu_show_list)?.isChecked = true
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Sort items tick their entry and ask the view model to re-sort. Layout items change prefs and
     * fire layoutChangedEvent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The same two calls are repeated for each of the five sort modes.
            R.id.menu_sort_title -> {
                checkSortOption(SortMode.Title)
                viewModel.changeSortMode(SortMode.Title)
                return true
            }
            R.id.menu_sort_updated_desc -> {
                checkSortOption(SortMode.UpdatedDesc)
                viewModel.changeSortMode(SortMode.UpdatedDesc)
                return true
            }
            R.id.menu_sort_updated_asc -> {
                checkSortOption(SortMode.UpdatedAsc)
                viewModel.changeSortMode(SortMode.UpdatedAsc)
                return true
            }
            R.id.menu_sort_created_desc -> {
                checkSortOption(SortMode.CreatedDesc)
                viewModel.changeSortMode(SortMode.CreatedDesc)
                return true
            }
            R.id.menu_sort_created_asc -> {
                checkSortOption(SortMode.CreatedAsc)
                viewModel.changeSortMode(SortMode.CreatedAsc)
                return true
            }
            R.id.menu_show_list -> {
                // Choosing the layout that is already checked does nothing.
                if (!item.isChecked) {
                    // Invalidating the menu lets onPrepareOptionsMenu move the check mark to the
                    // new layout.
                    this@NotesFragment.activity?.invalidateOptionsMenu()
                    // Plain list sets all three flags false. Detailed list sets detailed and
                    // preview true and grid false. Grid sets all three true.
                    viewModel.prefs.setDetailedList(false)
                    viewModel.prefs.setShowPreview(false)
                    viewModel.prefs.setGridLayout(false)
                    viewModel.analyticsManager.logEvent("View option", bundleOf("item_name" to "List"))
                    // Handled by IndexedObserver 0, which calls setupRecyclerView.
                    viewModel.layoutChangedEvent.setValue(null)
                }
                return true
            }
            R.id.menu_show_detailed_list -> {
                if (!item.isChecked) {
                    this@NotesFragment.activity?.invalidateOptionsMenu()
                    viewModel.prefs.setDetailedList(true)
                    viewModel.prefs.setShowPreview(true)
                    viewModel.prefs.setGridLayout(false)
                    viewModel.analyticsManager.logEvent("View option", bundleOf("item_name" to "Detailed list"))
                    viewModel.layoutChangedEvent.setValue(null)
                }
                return true
            }
            R.id.menu_show_grid -> {
                if (!item.isChecked) {
                    this@NotesFragment.activity?.invalidateOptionsMenu()
                    viewModel.prefs.setDetailedList(true)
                    viewModel.prefs.setShowPreview(true)
                    viewModel.prefs.setGridLayout(true)
                    viewModel.analyticsManager.logEvent("View option", bundleOf("item_name" to "Grid"))
                    viewModel.layoutChangedEvent.setValue(null)
                }
                return true
            }
            R.id.menu_search -> {
                // Tells the view model that search has begun.
                viewModel.startSearch()
                return true
            }
            R.id.menu_pin_notebook -> {
                // Nothing happens when there is no current notebook.
                viewModel.currentNotebook().value?.let { notebook ->
                    (requireContext() to notebook).apply {
                        //Shortcut opens this notebook in NotesActivity
                        val pinnedIntent = Intent(
                            first,
                            NotesActivity::class.java
                        ).apply {
                            action = Intent.ACTION_VIEW
                            putExtra("notebookId", second.id)
                        }
                        // One shortcut id per notebook. Example: notebook 42 gives "notebook-42",
                        // so pinning it again reuses that id.
                        val shortcutId = "notebook-${second.id}"
                        val shortcut = ShortcutInfoCompat.Builder(first, shortcutId)
                            .setIcon(IconCompat.createWithResource(first, R.drawable.icon))
                            .setShortLabel(second.title)
                            .setIntent(pinnedIntent)
                            .build()
                        // requestPinShortcut returns false when the launcher cannot pin shortcuts,
                        // and then a toast explains this.
                        if (!ShortcutManagerCompat.requestPinShortcut(first, shortcut, null)) {
                            // The toast text is also recorded in ToastHelper.lastToast and written
                            // to the log.
                            ToastHelper.lastToast =
                                first.getString(R.string.launcher_does_not_support_shortcut_pinning)
                            Timber.i("Going to show toast ${ToastHelper.lastToast}")
                            Toast.makeText(
                                first,
                                R.string.launcher_does_not_support_shortcut_pinning,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                return true
            }
            R.id.menu_lock_notebook -> {
                // Casts the host to SecureBaseActivity, so this item needs such an activity.
                viewModel.toggleNotebookLock(activity as SecureBaseActivity, true)
                return true
            }
            R.id.menu_empty_trash -> {
                // Empties the trash only after the user confirms. onBeforeListChange runs before
                // the repository call.
                AlertDialog.Builder(requireContext()).apply {
                    setCancelable(true)
                    setMessage(R.string.do_you_want_to_empty_trash)
                    setPositiveButton(R.string.delete) { _, _ ->
                        launch {
                            viewModel.onBeforeListChange()
                            viewModel.notesRepository.emptyTrash()
                            val context = requireContext()
                            ToastHelper.lastToast = context.getString(R.string.notes_deleted)
                            Timber.i("Going to show toast ${ToastHelper.lastToast}")
                            Toast.makeText(context, R.string.notes_deleted, Toast.LENGTH_SHORT).show()
                        }
                    }
                    setNegativeButton(R.string.cancel, null)
                    show()
                }
            }
            R.id.menu_print_notebook -> {
                printCurrentNotebook()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Filters the list with the typed query.
     */
    override fun onQueryTextChange(query: String): Boolean {
        // While search is active and the stored query is longer than 2 characters, an empty
        // incoming query is refused with false and the stored query is kept. Example: stored "abc"
        // with incoming "" is ignored, while stored "ab" with "" is accepted.
        with(viewModel) {
            if (isSearchModeActive.value!!  //Search mode is active
                && searchQuery.value!!.length > 2
                && query.isEmpty()) {
                return false
            }

            // Any real change makes the next content state scroll to the top.
            val queryHasChanged = query != searchQuery.value
            if (queryHasChanged) {
                shouldScrollToTop = true
            }
            // Stored even when unchanged.
            searchQuery.setValue(query)
            return true
        }
    }

    /**
     * Submitting only hides the keyboard, because results already follow each typed change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        /* Hide keyboard */
        findSearchView()?.clearFocus()
        return true
    }

    /**
     * Turns the flag off, rebinds the rows so check boxes disappear, then forgets the ids and
     * restores the toolbar colour.
     */
    override fun onCheckModeFinished() {
        viewModel.isActionModeActive.setValue(false)
        viewModel.refreshListEvent.setValue(null)
        listCheckHelper.checkedIds.clear()
        (activity as BaseActivity).findToolbar().setBackgroundResource(R.color.actionbar_bg)
    }

    override fun onCheckModeStarted() {
        // The flag and the row refresh come before the action mode starts, so the rows show their
        // check state.
        viewModel.isActionModeActive.setValue(true)
        viewModel.refreshListEvent.setValue(null)
        viewModel.onBeforeListChange()
        actionMode = (activity as AppCompatActivity).startSupportActionMode(actionModeCallback)
        // A count of 0 leaves the title unset.
        updateActionModeTitle(0)
        (activity as BaseActivity).findToolbar().setBackgroundResource(R.color.actionmode_bg)
    }

    /**
     * Invalidating at counts up to 3 is enough for onPrepareActionMode to show compare at exactly
     * 2 and hide it again at 3. Example: going from 2 to 3 invalidates and hides it, and going
     * from 3 to 4 keeps it hidden.
     */
    override fun onCheckedCountChanged(count: Int) {
        updateActionModeTitle(count)
        /* The compare option depends on the count, so re-prepare the menu */
        if (count <= 3) {
            actionMode?.invalidate()
        }
    }

    /**
     * finish() triggers onDestroyActionMode, which ends check mode through the helper.
     */
    override fun stopCheckMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Taps arriving after the fragment is detached are ignored.
     */
    override fun onItemClicked(recyclerView: RecyclerView, position: Int, view: View) {
        if (!isAdded) {
            return
        }
        // getOrNull gives null for a position the adapter no longer has, and such a tap does
        // nothing.
        when (val item = adapter.items.getOrNull(position)) {
            is NoteListItem -> {
                val note = item.note
                if (listCheckHelper.isCheckModeActive()) {
                    /* In check mode a click toggles the note's check state */
                    (recyclerView.findViewHolderForAdapterPosition(position) as? NoteViewHolder)?.toggleChecked()
                    return
                }
                // Hides the keyboard before the note opens.
                findSearchView()?.let { hideKeyboard(it) }
                launch {
                    viewModel.openNote(note.id)
                }
            }
            is Notebook -> {
                // Notebooks cannot be checked, so taps on them are ignored in check mode.
                if (listCheckHelper.isCheckModeActive()) {
                    return
                }
                launch {
                    viewModel.openNotebook(item.id)
                }
            }
        }
    }

    /**
     * Drives the contextual bar shown during check mode.
     */
    private val actionModeCallback = object : ActionMode.Callback {

        // Runs whether the user closed the bar or finish() was called. The isActive guard makes
        // sure the finish logic runs only once.
        override fun onDestroyActionMode(mode: ActionMode) {
            listCheckHelper.apply {
                if (isActive) {
                    listener.onCheckModeFinished()
                    isActive = false
                }
            }
        }

        // Trash mode gets restore and permanent delete instead of the normal actions.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(
                if (viewModel.isInTrashMode.value!!) R.menu.trash_context else R.menu.notes_context, menu
            )
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.menu_move -> {
                    // Opens the notebook picker in the child fragment manager.
                    launch {
                        SelectNotebookDialog.newInstance(
                            false,
                            R.string.move_notebook,
                            -1L
                        ).apply {
                            show(childFragmentManager, "SelectNotebookDialog")
                        }
                    }
                }
                R.id.menu_restore -> {
                    // Restore and delete pass a copy of the checked ids and then close the bar,
                    // even when nothing was checked.
                    launch {
                        listCheckHelper.apply {
                            if (checkedIds.isNotEmpty()) {
                                viewModel.restoreNotes(checkedIds.toList())
                            }
                            actionMode?.finish()
                        }
                    }
                }
                R.id.menu_delete -> {
                    launch {
                        listCheckHelper.apply {
                            if (checkedIds.isNotEmpty()) {
                                viewModel.deleteNotes(checkedIds.toList())
                            }
                            actionMode?.finish()
                        }
                    }
                }
                R.id.menu_compare -> {
                    // Passes the first two checked ids. onPrepareActionMode shows this item only
                    // when exactly two notes are checked.
                    val noteIds = listCheckHelper.checkedIds
                    startActivity(
                        Intent(requireContext(), CompareNotesActivity::class.java)
                            .putExtra("note1", noteIds[0])
                            .putExtra("note2", noteIds[1])
                    )
                }
                R.id.menu_delete_forever -> {
                    val noteIds = listCheckHelper.checkedIds
                    // The checked ids are copied only when the user confirms, and the bar closes
                    // after the toast.
                    AlertDialog.Builder(requireContext()).apply {
                        setCancelable(true)
                        setMessage(
                            if (noteIds.size > 1) {
                                R.string.do_you_want_to_delete_the_notes
                            } else {
                                R.string.do_you_want_to_delete_the_note
                            }
                        )
                        setPositiveButton(R.string.delete) { _, _ ->
                            launch {
                                viewModel.deleteNotesForever(noteIds.toList())
                                val context = requireContext()
                                val message = if (noteIds.size > 1) {
                                    R.string.notes_deleted
                                } else {
                                    R.string.note_deleted
                                }
                                ToastHelper.lastToast = context.getString(message)
                                Timber.i("Going to show toast ${ToastHelper.lastToast}")
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                                actionMode?.finish()
                            }
                        }
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
                }
            }
            // Every item counts as handled.
            return true
        }

        // runBlocking waits on the main thread for the notebook count before the menu is shown.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            if (viewModel.currentNotebook().value?.isLocal == false) {
                //Hide the move option when the notebook count is zero
                runBlocking {
                    notebooksRepository.countNotebooks()
                }.let {
                    // With zero notebooks, move is hidden and the method returns before the
                    // compare visibility is set.
                    if (it == 0) {
                        menu.findItem(R.id.menu_move)?.apply {
                            isVisible = false
                        }
                        return true
                    }
                }
            }

            //Show compare menu item when 2 notes are selected
            menu.findItem(R.id.menu_compare)?.apply {
                // Compare shows only for exactly two checked notes.
                isVisible = listCheckHelper.checkedCount() == 2
            }
            return true
        }
    }

    /**
     * Lookups are cached per id. On a miss, findViewById runs and its result is stored, null
     * included.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findViewCached(id: Int): T {
        // The map is created on first use.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            // Returns null when the fragment has no view.
            val root = getView() ?: return null as T
            view = root.findViewById(id)
            cache[id] = view
        }
        return view as T
    }

    /**
     * Called from onDestroyView, so lookups after a new view is created search the new hierarchy.
     */
    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Gives null while optionsMenu is unset or in trash mode.
     */
    private fun findSearchMenuItem() = optionsMenu?.findItem(R.id.menu_search)

    private fun findSearchView(): SearchView? = findSearchMenuItem()?.actionView as SearchView?

    private fun setupRecyclerView() {
        /* Clear previous item decorations */
        findViewCached<RecyclerView>(R.id.list).apply {
            // setupRecyclerView runs again on every layout change, so old dividers or grid spacing
            // are removed first to keep them from stacking.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
        }

        if (prefs.isGridLayout()) {
            // Grid layout uses two vertical staggered columns with spacing and equal padding on
            // all sides.
            findViewCached<RecyclerView>(R.id.list).layoutManager = StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL
            )
            findViewCached<RecyclerView>(R.id.list).apply {
                addItemDecoration(
                    GridSpacingItemDecoration(this@NotesFragment.resources, R.dimen.grid_layout_padding)
                )
                val padding = this@NotesFragment.resources.getDimensionPixelSize(R.dimen.grid_layout_padding)
                setPadding(padding, padding, padding, padding)
                // Not clipping to padding lets cards scroll through the padded edge.
                clipToPadding = false
            }
        } else {
            findViewCached<RecyclerView>(R.id.list).apply {
                 // List layout uses a linear manager with dividers and no padding.
                 layoutManager = LinearLayoutManager(activity)
                 addDividers(this)
                 setPadding(0, 0, 0, 0)
                 clipToPadding = true
            }
        }

        findViewCached<RecyclerView>(R.id.list).apply {
            // The adapter is reattached after the layout manager is swapped.
            adapter = this@NotesFragment.adapter
        }
    }

    /**
     * Loads the current notebook's notes in a coroutine, then hands them to the printer. A current
     * notebook is required.
     */
    private fun printCurrentNotebook() {
        launch {
            val notesToPrint = notesRepository.getNotesInNotebook(
                viewModel.currentNotebook().value!!.id
            )
            /* Print notes */
            printer.get()
                .print(requireContext(), notesToPrint)
        }
    }

    /**
     * Requires optionsMenu to be set. Each sort mode ticks exactly one item.
     */
    private fun checkSortOption(newSortOption: SortMode) {
        when (newSortOption) {
            SortMode.Title -> {
                optionsMenu!!.findItem(R.id.menu_sort_title).isChecked = true
            }
            SortMode.UpdatedAsc -> {
                optionsMenu!!.findItem(R.id.menu_sort_updated_asc).isChecked = true
            }
            SortMode.UpdatedDesc -> {
                optionsMenu!!.findItem(R.id.menu_sort_updated_desc).isChecked = true
            }
            SortMode.CreatedAsc -> {
                optionsMenu!!.findItem(R.id.menu_sort_created_asc).isChecked = true
            }
            SortMode.CreatedDesc -> {
                optionsMenu!!.findItem(R.id.menu_sort_created_desc).isChecked = true
            }
        }
    }

    private fun updateActionModeTitle(checkedItemCount: Int) {
        // A count of 0 leaves the previous title in place. Example: a count of 3 shows "3".
        if (checkedItemCount > 0) {
            actionMode?.setTitle(
                if (checkedItemCount > 0) checkedItemCount.toString() else null
            )
        }
    }

    /**
     * The value an event carries is ignored. Only idx decides the action, and an unknown idx does
     * nothing.
     */
    class IndexedObserver(private val idx: Int, private val context: NotesFragment)
        : Observer<Any> {

        override fun onChanged(t: Any?) {
            when (idx) {
                0 -> context.setupRecyclerView()
                1 -> context.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies a boolean view state, chosen by [idx], to a view of the fragment.
     */
    class ViewStateObserver(
        private val idx: Int,
        private val context: NotesFragment
    ) : Observer<Any> {

        /**
         * Each value is cast to Boolean, so the observed LiveData must carry Booleans.
         */
        override fun onChanged(t: Any?) {
            when (idx) {
                0 -> context.findViewCached<MultiChildSwipeRefreshLayout>(R.id.refresher).isRefreshing = t as Boolean
                1 -> context.setMenuVisibility(t as Boolean)
                2 -> context.findViewCached<MultiChildSwipeRefreshLayout>(R.id.refresher).isEnabled = t as Boolean
                3 -> context.findViewCached<AdView>(R.id.ad).setShouldShowAd(t as Boolean)
                // The fab is looked up as nullable, so a layout without one is skipped.
                4 -> context.findViewCached<FloatingActionMenu?>(R.id.fab)?.apply {
                    visibility = if (t as Boolean) View.VISIBLE else View.GONE
                }
                // Shows or hides the sync progress view.
                5 -> context.findViewCached<SyncProgressView>(R.id.sync_progress).run {
                    visibility = if (t as Boolean) View.VISIBLE else View.GONE
                }
            }
        }
    }

    private class HideKeyboardOnScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Reacts only when a drag starts. Flings, settling and scrollToPosition calls do not
            // hide the keyboard.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                hideKeyboard(recyclerView)
            }
        }
    }

}
