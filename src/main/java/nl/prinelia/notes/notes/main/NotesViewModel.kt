/*
 * Drives a notes list screen. LiveData fields hold the open notebook (-1 for trash), the selected
 * note id (-1 for none), search state and sort order. The suspend loaders read these fields and
 * repositories to build a ListResult or EmptyResult for the recent, notebook, search and trash
 * views. A note id set by selectNote reaches the selectedNote mediator, and loadSelectedNote
 * either clears that mediator or fills it through one cancellable job. The view model registers as
 * a DataValidity listener at construction and unregisters in onCleared, and change callbacks
 * between those two points relaunch the reload tasks.
 */
package nl.prinelia.notes.notes.main

import analytics.AnalyticsManager
import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.LiveDataHelpers
import auth.AuthenticationCallback
import data.NoteDraftRepositoryInterface
import data.NotesRepository
import data.SecurityListener
import data.SecurityRepositoryInterface
import domain.LoadedNote
import domain.NoteDataSource
import domain.NoteListRepository
import domain.NoteSearchRepository
import domain.NoteTreeRepository
import domain.NotebookDataSource
import domain.OnboardingRepository
import domain.RecentNotesRepository
import domain.SearchNotesUseCase
import domain.SyncStatusChecker
import domain.TrashedNotesRepository
import emptystate.EmptyState
import health.HealthCheckResult
import health.HealthCheckTask
import health.HealthChecker
import highlight.SearchHighlightStyle
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.ScrollPosition
import listitems.SectionItem
import liststate.EmptyResult
import liststate.ListResult
import livedata.DerivedLiveData
import livedata.NonNullMutableLiveData
import livedata.NullableMutableLiveData
import livedata.SingleLiveEvent
import logging.Logger
import mapping.toListItem
import mapping.toNoteContent
import model.Note
import model.NoteId
import model.Notebook
import model.NotebookId
import model.SearchScope
import model.Section
import navigation.NotesNavigator
import nl.prinelia.notes.R
import nl.prinelia.notes.security.DefaultSecurityRepository
import nl.prinelia.notes.sync.SyncRunner
import notebooks.NotebookLoader
import notebooks.NotebookRepository
import notebooks.NotesLoader
import notelist.NotesListData
import notesmain.EmptyStateAction
import notesmain.HealthAction
import notesmain.LoadSelectedNoteTask
import notesmain.NoteSearchScope
import notesmain.NoteSelection
import notesmain.NotebookCreatedTask
import notesmain.NotebooksChangedTask
import notesmain.NotesLazyValue
import notesmain.NotesMediatorSource
import notesmain.ReloadNotesTask
import notesmain.ReloadSelectedNoteTask
import preferences.SortMode
import preferences.UserPreferences
import preview.PreviewTextFormatter
import repository.NoteRepository
import search.normalizeForSearch
import selection.SelectionTracker
import snippet.snippetEnd
import snippet.snippetStart
import subtitle.buildSubtitle
import syncstatus.SyncStatusRepository
import text.InfoItem
import text.ListHeader
import text.PlainText
import text.ResourceText
import text.SnackbarMessage
import validity.DataChangeInfo
import validity.DataValidity
import validity.DataValidityListener

/**
 * Serves as its own data-change and security listener and as the NoteSearchScope, so the
 * repositories call back into this instance.
 */
class NotesViewModel(
    val analyticsManager: AnalyticsManager,
    val context: Context,
    val dataValidity: DataValidity,
    val noteDataSource: NoteDataSource,
    val notebookDataSource: NotebookDataSource,
    val draftNoteRepository: NoteDraftRepositoryInterface,
    val noteSaver: NoteRepository,
    val noteFetcher: NoteSearchRepository,
    val notebookFetcher: NotebookRepository,
    val notebookSaver: NotebookLoader,
    val noteDeleter: NoteListRepository,
    val noteMover: NoteTreeRepository,
    val noteRestorer: RecentNotesRepository,
    val noteLister: TrashedNotesRepository,
    val healthChecker: HealthChecker,
    val notesLoader: NotesLoader,
    val notesNavigator: NotesNavigator,
    val notesRepository: NotesRepository,
    val prefs: UserPreferences,
    val syncStatusChecker: SyncStatusChecker,
    val notesScope: SearchNotesUseCase,
    val securityRepository: SecurityRepositoryInterface,
    val notesSelector: SelectionTracker,
    val syncRunner: SyncRunner,
    val syncStatusRepository: SyncStatusRepository,
    val onboardingRepository: OnboardingRepository
) : ViewModel(), DataValidityListener, SecurityListener, NoteSearchScope {

    var hasShownNotes = false
    /**
     * Set to true by toggleLock just before authentication is requested.
     */
    var isAuthenticating = false
    /**
     * Records whether the last successful selectNote call came from the user.
     */
    var openedByUser = false
    /**
     * Action run when the snackbar action is tapped. showSnackbar sets it, and checkHealth clears
     * it before each check and for InstallComplete.
     */
    var onRetry: Runnable? = null
    var notesJob: Job? = null
    var searchJob: Job? = null
    var notebookJob: Job? = null
    var syncJob: Job? = null
    /**
     * The single in-flight selected-note load. clearSelectedNote cancels it, and loadSelectedNote
     * cancels and replaces it.
     */
    var noteLoadJob: Job? = null
    var refreshJob: Job? = null

    // State
    val selectionLive = NonNullMutableLiveData(false)
    val isLoadingState = NonNullMutableLiveData(false)
    val isEmptyState = NonNullMutableLiveData(true)
    val scrollToPosition = MutableLiveData<ScrollPosition>()
    /**
     * Null means no snackbar. checkHealth resets it to null before each check.
     */
    val snackbarMessage = MutableLiveData<SnackbarMessage?>()

    // One-off events
    val actionEvents = SingleLiveEvent<Unit>()
    val navigationEvents = SingleLiveEvent<Unit>()
    val showEvents = SingleLiveEvent<Unit>()
    val hideEvents = SingleLiveEvent<Unit>()
    val toastEvents = SingleLiveEvent<Unit>()
    val dialogEvents = SingleLiveEvent<Unit>()
    val syncImportEvents = SingleLiveEvent<Unit>()
    val exportEvents = SingleLiveEvent<Unit>()
    val focusEvents = SingleLiveEvent<Unit>()
    val migrationEvents = SingleLiveEvent<Unit>()
    val sharedEvents = MutableSharedFlow<Any>()
    val securitySetupEvents = SingleLiveEvent<Unit>()
    /**
     * Carries string resource ids such as R.string.cannot_find_note for the UI to show.
     */
    val errorEvents = SingleLiveEvent<Int>()
    val sortModeEvents = SingleLiveEvent<Unit>()
    val moveEvents = SingleLiveEvent<Unit>()
    val noteReloadEvents = SingleLiveEvent<Unit>()
    val deleteEvents = SingleLiveEvent<Unit>()
    val restoreEvents = SingleLiveEvent<Unit>()

    // Selection, search and navigation state
    val isNoteUnlocked = NonNullMutableLiveData(false)
    val isNotebookUnlocked = NonNullMutableLiveData(false)
    val isSearchingState = NonNullMutableLiveData(false)
    val isShowingTrash = NonNullMutableLiveData(false)
    /**
     * Holds the open notebook, with NotebookId(-1) meaning the trash (see openTrash). The initial
     * value is NotebookId(0).
     */
    val notebookLive = NonNullMutableLiveData(NotebookId(0L))
    /**
     * Holds the selected note id, with -1 meaning no note is selected. Several methods compare
     * against -1 or test for values greater than -1.
     */
    val noteIdLive = NonNullMutableLiveData(-1L)
    val searchQueryLive = NonNullMutableLiveData("")
    val searchFilter = NullableMutableLiveData<SearchScope?>(null)
    /**
     * Starts from the stored preference and is kept in step with it by setSortMode.
     */
    val sortModeLive = NonNullMutableLiveData(prefs.sortMode)

    // Lazily created live data
    val showCreate = lazy(NotesLazyValue(this, 0))
    val showDelete = lazy(NotesLazyValue(this, 1))
    /**
     * Inverted preference, so the hint shows until it has been dismissed.
     */
    val showHint = MutableLiveData(!prefs.hintDismissed)
    val showMove = lazy(NotesLazyValue(this, 2))
    val searchResultsLazy = lazy(NotesLazyValue(this, 3))
    val showRestore = lazy(NotesLazyValue(this, 4))
    val showEmpty = lazy(NotesLazyValue(this, 5))
    val sortModeLazy = lazy(NotesLazyValue(this, 6))
    val showSync = lazy(NotesLazyValue(this, 7))
    val showLock = lazy(NotesLazyValue(this, 8))
    val showUnlock = lazy(NotesLazyValue(this, 9))
    val showShare = lazy(NotesLazyValue(this, 10))
    val showNotebook = lazy(NotesLazyValue(this, 11))
    val showTrash = lazy(NotesLazyValue(this, 12))
    val showSearch = lazy(NotesLazyValue(this, 13))
    val showPreviewLive = MutableLiveData(prefs.showPreview)
    val showTitlesLive = MutableLiveData(prefs.showTitles)
    val showHeader = lazy(NotesLazyValue(this, 14))
    val showFooter = lazy(NotesLazyValue(this, 15))
    val showArchive = lazy(NotesLazyValue(this, 18))
    val selectedNotebookLazy = lazy(NotesLazyValue(this, 17))
    val showSelection = lazy(NotesLazyValue(this, 16))

    /**
     * The currently loaded note, reloaded when the unlock state, the selected note id
     * or the reload event changes.
     */
    val selectedNote = MediatorLiveData<LoadedNote?>().also { mediator ->
        LiveDataHelpers.observeSources(
            mediator,
            arrayOf<LiveData<*>>(isNoteUnlocked),
            NotesMediatorSource(this, mediator, 4)
        )
        LiveDataHelpers.combineSources(
            mediator,
            arrayOf<LiveData<*>>(noteIdLive, noteReloadEvents),
            NotesMediatorSource(this, mediator, 5)
        )
    }

    val selection = NoteSelection(this)

    /**
     * Registers this instance for data-change callbacks, and onCleared removes it again. The
     * registration runs in declaration order, before the empty-state fields below are assigned.
     */
    init {
        dataValidity.addListener(this)
    }

    // Special list states
    val lockedNotebookItem = EmptyState(
        title = ResourceText(R.string.locked_notebook),
        buttonText = ResourceText(R.string.unlock),
        onButtonClick = EmptyStateAction(this, 2)
    )
    val lockedNoteItem = EmptyState(
        title = ResourceText(R.string.locked_note),
        buttonText = ResourceText(R.string.unlock),
        onButtonClick = EmptyStateAction(this, 1)
    )
    /**
     * Used when a notebook has no displayable items.
     */
    val noResultsItem = EmptyState(ResourceText(R.string.no_notes), ResourceText(R.string.no_notes_hint))
    /**
     * Used by searchNotes only when the query has at least 2 characters.
     */
    val noSearchResultsItem = EmptyState(ResourceText(R.string.no_search_results))
    /**
     * Shown in place of an empty trash list.
     */
    val trashMessageItem = EmptyState(ResourceText(R.string.trash_message))

    /**
     * Reading this creates the lazy value if needed and casts it, so the lazy must produce a
     * DerivedLiveData or a ClassCastException follows.
     */
    val searchResults: DerivedLiveData
        get() = searchResultsLazy.value as DerivedLiveData

    val sortMode: MediatorLiveData<*>
        get() = sortModeLazy.value as MediatorLiveData<*>

    val selectedNotebook: MediatorLiveData<*>
        get() = selectedNotebookLazy.value as MediatorLiveData<*>

    /**
     * Loads the recently updated notes, followed by a header.
     */
    suspend fun loadNotes(): Any {
        // Asks for at most 10 recent notes. The second argument is true while security is not
        // unlocked, and the cast requires the DefaultSecurityRepository implementation.
        val notes = noteRestorer.getRecentNotes(
            10,
            !(securityRepository as DefaultSecurityRepository).isUnlocked
        )
        // A row is marked as selected when its id equals the current note id. Recent notes get no
        // subtitle.
        val listItems = notes.map {
            it.toListItem(
                searchQueryLive.value,
                prefs.expandedView,
                selection.isSelected(it.id),
                noteIdLive.value == it.id,
                null
            )
        }
        // An empty result carries no empty-state item. Otherwise the header is appended after the
        // notes, not before them.
        return if (listItems.isEmpty()) {
            EmptyResult(null)
        } else {
            notesFrom(listItems + listOf<Any>(ListHeader(ResourceText(R.string.recently_updated))))
        }
    }

    /**
     * Loads the notes and sections of a notebook.
     */
    suspend fun loadNotebookNotes(notebookId: Long): Any {
        // A failed load is rethrown here, so callers receive the exception instead of an empty
        // list.
        val content = noteDeleter.getContent(notebookId).getOrThrow()
        val items = ArrayList<Any>()
        for (item in content) {
            var listItem: Any? = null
            if (item is Note) {
                // Preview text is built only when previews are enabled.
                val preview = if (prefs.showPreview) {
                    PreviewTextFormatter().format(item.toNoteContent().text)
                } else {
                    null
                }
                var noteDate: String? = null
                // Adds the creation date only when the "showNoteDate" preference is on, formatted
                // as a localized medium date.
                if (prefs.preferences.getBoolean(SHOW_NOTE_DATE_KEY, false)) {
                    val created = item.createdDate.toLocalDate()
                    noteDate = created.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
                }
                listItem = item.toListItem(
                    searchQueryLive.value,
                    prefs.expandedView,
                    selection.isSelected(item.id),
                    selectionLive.value && noteIdLive.value == item.id,
                    buildSubtitle(context, preview, noteDate)
                )
            } else if (item is Section) {
                listItem = SectionItem(item.title, item.subtitle)
            } else {
                // Items that are neither Note nor Section leave listItem null, so they are logged
                // and skipped.
                Logger.warn("Unsupported data of type ${item.javaClass.simpleName}")
            }
            if (listItem != null) {
                items.add(listItem)
            }
        }
        return if (items.isEmpty()) {
            EmptyResult(noResultsItem)
        } else {
            notesFrom(items)
        }
    }

    /**
     * Searches notes and shows a snippet around the first match with all query words highlighted.
     */
    suspend fun searchNotes(query: String, scope: SearchScope): Any {
        val notes = notesScope.search(query, scope)
        val listItems = notes.map {
            val noteText = PreviewTextFormatter().format(it.toNoteContent().text)
            val searchQuery = searchQueryLive.value
            val expanded = prefs.expandedView
            val isChecked = selection.isSelected(it.id)
            val isSelected = noteIdLive.value == it.id
            // A blank query shows the whole preview text with no highlighting.
            val text = if (query.isBlank()) {
                AnnotatedString(noteText)
            } else {
                val normalizedText = normalizeForSearch(noteText)
                // Splits on single spaces and drops blank pieces. A non-blank query always leaves
                // at least one word, so first() cannot fail.
                val words = query.split(' ').filter { word -> !word.isBlank() }
                val match = Regex(Pattern.quote(words.first()), RegexOption.IGNORE_CASE).find(normalizedText)
                // The index of the first word's first match in the normalized text, or 0 when
                // there is no match.
                val matchIndex = match?.groups?.firstOrNull()?.range?.first ?: 0

                // Show up to 80 characters, starting a bit before the first match
                val start = snippetStart(max(0, min(matchIndex, noteText.length) - 10), noteText)
                // Ends at most 80 characters after the start, clamped to the text length, before
                // snippetEnd is applied.
                val end = snippetEnd(min(noteText.length, start + 80), noteText)
                // Adds an ellipsis on each side where the snippet cuts off text.
                val prefix = if (start > 0) "\u2026" else ""
                val suffix = if (end < noteText.length) "\u2026" else ""
                val snippet = prefix +
                    noteText.substring(start, end).replace("\n\n", " ").replace("\n", " ") +
                    suffix

                val builder = AnnotatedString.Builder(snippet)
                // Highlight ranges are found in the normalized snippet and applied to the
                // unnormalized snippet in the builder, after the ellipsis and newline changes, so
                // the offsets refer to the final text.
                val normalizedSnippet = normalizeForSearch(snippet)
                val highlightStyle = SearchHighlightStyle
                for (word in words) {
                    for (wordMatch in Regex(Pattern.quote(word), RegexOption.IGNORE_CASE).findAll(normalizedSnippet)) {
                        // A quoted pattern has no capture groups, so only group 0 (the whole
                        // match) is styled. range.last + 1 gives addStyle its exclusive end.
                        for (group in wordMatch.groups.filterNotNull()) {
                            val range = group.range
                            builder.addStyle(highlightStyle.invoke() as SpanStyle, range.first, range.last + 1)
                        }
                    }
                }
                builder.toAnnotatedString()
            }
            it.toListItem(searchQuery, expanded, isChecked, isSelected, text)
        }
        return if (listItems.isEmpty()) {
            // For an empty result, queries shorter than 2 characters get no empty-state item.
            EmptyResult(if (query.length < 2) null else noSearchResultsItem)
        } else {
            // A count of exactly 50 is treated as a possibly truncated result, and the notice is
            // placed before the notes.
            val limitNotice = if (listItems.size == 50) {
                InfoItem(PlainText("50 search results shown, there might be more"))
            } else {
                null
            }
            notesFrom(
                (if (limitNotice != null) listOf<Any>(limitNotice) else emptyList<Any>()) + listItems
            )
        }
    }

    /**
     * Loads the notes in the trash.
     */
    suspend fun loadTrashedNotes(): Any {
        val notes = noteLister.getTrashedNotes()
        val listItems = notes.map {
            val preview = if (prefs.showPreview) {
                PreviewTextFormatter().format(it.toNoteContent().text)
            } else {
                null
            }
            var noteDate: String? = null
            if (prefs.preferences.getBoolean(SHOW_NOTE_DATE_KEY, false)) {
                val created = it.createdDate.toLocalDate()
                noteDate = created.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
            }
            it.toListItem(
                searchQueryLive.value,
                prefs.expandedView,
                selection.isSelected(it.id),
                noteIdLive.value == it.id,
                buildSubtitle(context, preview, noteDate)
            )
        }
        // An empty trash shows trashMessageItem instead of an empty list.
        return if (listItems.isEmpty()) {
            EmptyResult(trashMessageItem)
        } else {
            notesFrom(listItems)
        }
    }

    /**
     * Wraps list items in a result together with the current notebook and display settings.
     */
    fun notesFrom(items: List<Any>): ListResult {
        // The notebook id is read when the result is wrapped, not when loading starts.
        val notebookId = notebookLive.value
        return ListResult(
            NotesListData(
                items,
                notebookId,
                prefs.showPreview,
                prefs.showTitles
            )
        )
    }

    /**
     * Runs the health check and shows a message or triggers an event for its result.
     */
    suspend fun checkHealth() {
        // Skips the check entirely while a note is selected.
        if (noteIdLive.value > -1L) {
            return
        }

        snackbarMessage.value = null
        onRetry = null
        // Runs the health check on the IO dispatcher and resumes here with its result.
        when (withContext(Dispatchers.IO, HealthCheckTask(healthChecker, null))) {
            HealthCheckResult.SyncKeyUnset -> {
                showSnackbar(R.string.setup_sync_key, R.string.setup, HealthAction(this, 0))
            }
            HealthCheckResult.EncryptionLocked -> {
                showSnackbar(R.string.encryption_unlock_needed, R.string.unlock, HealthAction(this, 1))
            }
            HealthCheckResult.SyncImportNeeded -> {
                LiveDataHelpers.callEvent(syncImportEvents)
            }
            HealthCheckResult.ExportNeeded -> {
                LiveDataHelpers.callEvent(exportEvents)
            }
            HealthCheckResult.MigrationNeeded -> {
                LiveDataHelpers.callEvent(migrationEvents)
            }
            // Shows a message with no action button, so there is nothing to retry.
            HealthCheckResult.InstallComplete -> {
                onRetry = null
                snackbarMessage.value = SnackbarMessage(ResourceText(R.string.swipe_down_to_sync), null)
            }
            else -> {
            }
        }
    }

    /**
     * Stops loading the selected note and deselects it.
     */
    fun clearSelectedNote() {
        Logger.info("Clearing, setting noteId to -1")
        // Cancels before deselecting, so a load started for the old id stops instead of running on
        // after the selection is gone.
        noteLoadJob?.cancel(null)
        noteIdLive.value = -1L
    }

    suspend fun deleteNotes(notes: List<Any>) {
        // Deselects before deleting. If the delete fails, getOrThrow rethrows and the
        // multi-selection is kept.
        this.clearSelectedNote()
        noteDataSource.delete(notes).getOrThrow()
        selection.clear()
    }

    fun setSortMode(order: SortMode) {
        // Scrolls to the top only when the mode actually changes.
        if (order != prefs.sortMode) {
            scrollToPosition.value = ScrollPosition(0)
        }
        // apply() queues the preference write asynchronously, while sortModeLive is updated at
        // once.
        val editor = prefs.preferences.edit()
        editor.putInt(SORT_MODE_KEY, order.prefValue)
        editor.apply()
        sortModeLive.value = order
        LiveDataHelpers.postEvent(sortModeEvents)
    }

    fun reloadSelectedNote(): Job {
        // Launched in viewModelScope, so the task is cancelled when the view model is cleared. The
        // Job is returned so callers can wait for it or cancel it.
        return viewModelScope.launch(block = ReloadSelectedNoteTask(this, null))
    }

    fun reloadNotes(): Job {
        return viewModelScope.launch(block = ReloadNotesTask(this, null))
    }

    /**
     * Selects a note, switching to its notebook or the trash when not searching.
     */
    suspend fun selectNote(noteId: Long, fromUser: Boolean) {
        // Selecting the note that is already selected does nothing and triggers no reload.
        if (noteIdLive.value == noteId) {
            return
        }
        Logger.info("Selecting note ${NoteId(noteId)}")

        noteMover.getNote(noteId, null, false)
            .onSuccess { loaded ->
                val note = loaded.note
                // Switches the view to the note's location only outside search. openTrash clears
                // the selection, which is why noteIdLive is assigned after it.
                if (!isSearchingState.value) {
                    if (note.isTrashed) {
                        openTrash()
                    } else {
                        val noteNotebook = NotebookId(note.notebookId)
                        // Assigns only on change, so observers of an unchanged notebook get no new
                        // value.
                        if (noteNotebook != notebookLive.value) {
                            notebookLive.value = noteNotebook
                        }
                    }
                }
                openedByUser = fromUser
                noteIdLive.value = noteId
            }
            .onFailure {
                Logger.error("Failed to load note, setting noteId to -1")
                this@NotesViewModel.clearSelectedNote()
                errorEvents.value = R.string.cannot_find_note
            }
    }

    /**
     * Opens a notebook, scrolling to the top and deselecting the note when the notebook changes.
     */
    suspend fun openNotebook(notebookId: Long) {
        val result = notebookSaver.getNotebook(notebookId)
        // A null exception means the notebook was found.
        if (result.exceptionOrNull() == null) {
            val wasShowingTrash = isShowingTrash.value
            // Leaving the trash or switching notebooks scrolls to the top and drops the note
            // selection. Reopening the same notebook keeps both.
            if (wasShowingTrash || notebookLive.value != NotebookId(notebookId)) {
                scrollToPosition.value = ScrollPosition(0)
                this@NotesViewModel.clearSelectedNote()
            }
            isShowingTrash.value = false
            notebookLive.value = NotebookId(notebookId)
            return
        }
        errorEvents.value = R.string.cannot_find_notebook
    }

    /**
     * Scrolls to the top only when the trash isn't already shown, but always clears the note
     * selection and sets notebook id -1.
     */
    fun openTrash() {
        if (!isShowingTrash.value) {
            scrollToPosition.value = ScrollPosition(0)
        }
        isShowingTrash.value = true
        this@NotesViewModel.clearSelectedNote()
        notebookLive.value = NotebookId(-1L)
    }

    fun showSnackbar(@StringRes message: Int, @StringRes action: Int, onAction: Runnable) {
        // An action id of 0 throws IllegalArgumentException, so every snackbar from here has an
        // action.
        require(action != 0) { "No valid action text resource passed" }
        onRetry = onAction
        snackbarMessage.value = SnackbarMessage(
            ResourceText(message),
            action.takeIf { it != 0 }?.let { ResourceText(action) }
        )
    }

    /**
     * Resets all search state, then relaunches both the list and the selected-note reloads.
     */
    fun closeSearch() {
        isSearchingState.value = false
        searchQueryLive.value = ""
        searchFilter.value = null
        scrollToPosition.value = ScrollPosition(0)
        reloadNotes()
        reloadSelectedNote()
    }

    /**
     * Asks for authentication to lock or unlock, or asks to set up security when it isn't enabled.
     */
    fun toggleLock(callback: AuthenticationCallback, lock: Boolean) {
        val repository = securityRepository as DefaultSecurityRepository
        // When security is enabled, authentication is requested. Otherwise a setup event is posted
        // instead.
        if (repository.isEnabled()) {
            isAuthenticating = true
            val notebook = selectedNotebook.value as? Notebook
            val loadedNote = selectedNote.value
            repository.authenticate(
                callback,
                if (lock && (notebook == null || !notebook.isLocked)) R.string.lock else R.string.unlock
            )
        } else {
            LiveDataHelpers.postEvent(securitySetupEvents)
        }
    }

    override fun onNotebookChanged(id: Long, type: DataChangeInfo) {
        // Created notebooks always trigger NotebookCreatedTask with their id. Other notebook
        // changes are ignored while the trash is shown.
        if (type == DataChangeInfo.CREATED) {
            viewModelScope.launch(block = NotebookCreatedTask(this, id, null))
        } else if (!isShowingTrash.value) {
            viewModelScope.launch(block = NotebooksChangedTask(this, null))
        }
    }

    override fun onAllDataChanged() {
        reloadNotes()
        // The selected note is reloaded only when one is selected.
        if (noteIdLive.value > -1L) {
            reloadSelectedNote()
        }
    }

    override fun onNoteChanged(id: Long, type: DataChangeInfo) {
        reloadNotes()
        // Always reloads the list, but reloads the open note only when it is the one that changed.
        if (noteIdLive.value == id) {
            reloadSelectedNote()
        }
    }

    override fun onDataInvalidated() {
    }

    public override fun onCleared() {
        // Undoes the registration made in init and detaches the security repository's listener.
        dataValidity.removeListener(this)
        (securityRepository as DefaultSecurityRepository).listener = null
    }

    companion object {

        /**
         * Preference key read by the notebook and trash loaders to decide whether to show creation
         * dates.
         */
        const val SHOW_NOTE_DATE_KEY: String = "showNoteDate"
        /**
         * Preference key that setSortMode writes the mode's prefValue under.
         */
        const val SORT_MODE_KEY: String = "sortModePref"

        /**
         * Clears the mediator when no note is selected, otherwise (re)starts loading the selected note into it.
         */
        @JvmStatic
        fun loadSelectedNote(mediator: MediatorLiveData<LoadedNote?>, viewModel: NotesViewModel) {
            // With no selected note (id -1), the mediator is emptied and no load starts.
            if (viewModel.noteIdLive.value == -1L) {
                mediator.value = null
            } else {
                // Cancels the previous load before launching, so only the most recent request
                // keeps running.
                viewModel.noteLoadJob?.cancel(null)
                viewModel.noteLoadJob = viewModel.viewModelScope.launch(
                    block = LoadSelectedNoteTask(viewModel, mediator, null)
                )
            }
        }
    }
}
