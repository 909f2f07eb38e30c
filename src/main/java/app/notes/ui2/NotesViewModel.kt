/*
 * Backs the notes screen: it keeps the open note, the shown notebook or trash, the search query,
 * the selection and many one-shot triggers as LiveData, and builds list content from several
 * loaders. Each list builder maps notes through toNoteItem with the current query, the rich text
 * setting, the selection and whether the note is the open one. buildNoteItems then wraps the
 * result in a ContentUiState, or the builder returns an EmptyUiState when nothing is left.
 * currentNoteId, where -1 means no note, feeds the currentNoteLiveData mediator. Coroutine work
 * runs in viewModelScope through task objects. The view model registers as a NoteListener in init
 * and unregisters in onCleared, so note changes elsewhere trigger list and note reloads.
 */
package app.notes.ui2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import android.content.Context

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.notes.account.AccountRepository
import preferences.BackupSettings
import notes.sync.SyncController
import app.analytics.Analytics
import app.notes2.NoteContent
import app.notes.core.StateHolder
import domain.AppDatabase
import app.notes.dates.toDateTime
import domain.AppLockManagerContract
import app.notes3.SortedNoteLoader as FolderContentLoader
import app.notes3.NoteFilter as LabelFilter
import app.notes3.NoteDeleter
import app.notes3.NoteDetails
import app.notes3.NoteExporter
import app.notes3.UiSettings
import app.notes3.SearchEngine as NoteLoader
import app.notes3.NoteStatusChecker
import app.notes3.NoteListProcessor as NotesLoader
import app.notes3.LockedNoteLoader as RecentNotesLoader
import app.notes3.NoteTrasher
import app.notes.editor.toEditorState
import app.views.EmptyState
import app.notes.events.ChangeType
import app.notes.events.NoteListener
import app.notes.events.NoteListeners
import app.flags.FeatureToggles
import app.flow.FlowController
import app.flow.NotebookFetcher as FolderLoader
import app.flow.AdsManager
import app.notes.ui3.NotebookEntry as FolderItem
import app.notes.items.ScrollToIndexEvent
import app.notes.list.NoteListContent
import app.notes.livedata.LiveFlag
import app.notes.livedata.LiveSource
import app.notes.livedata.LiveText
import app.notes.livedata.LiveValue
import app.notes.lock.AppLockController
import app.notes.lock.UnlockHost
import logging.Logger
import app.notes.mapper.toNoteItem
import app.markup.defaultMarkups
import app.markup.parse as stripMarkdown
import app.notes2.Notebook2 as Folder
import app.notes2.Notebook2 as FolderEntry
import app.notes2.NotebookId as FolderId
import app.notes2.Note
import app.notes2.Notebook
import app.notes2.NoteFilter
import app.notes2.NoteId
import app.notes2.RawContent as TextContent
import app.notes.preview.buildPreview
import app.backup.prompt.BackupPromptChecker
import app.notes.prompts.PromptCheckTask
import app.notes.prompts.PromptResult
import text.normalizeText
import app.notes.list.NoteListSettings
import nl.prinelia.notes.SortMode
import app.ui2.ContentResource as ContentUiState
import app.ui2.EmptyResource as EmptyUiState
import ads.view.DonationRepository
import app.ui.SyncStatusHolder
import notes.sync.SyncSettings
import app.notes3.NoteRestorer
import app.ui.state.ParagraphViewData as FooterItem
import app.ui.state.SectionViewData as HeaderItem
import app.ui.state.SnackbarEvent
import app.ui.state.UiText
import app.notes.util.addSources
import app.notes.util.addSourcesMerged
import app.notes.util.fire
import app.notes.util.post
import app.notes.util.wordEnd
import app.notes.util.wordStart
import event.LiveEvent
import app.notes.ui2.NotesLiveDataFactory as StateSupplier

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The NoteListener callbacks onAdded, onChanged and onReset arrive only between the addListener
 * call in init and the removeListener call in onCleared.
 */
class NotesViewModel(
    val navigator: Analytics,
    private val appContext: Context,
    private val lifecycleRegistry: NoteListeners,
    val noteRepository: NoteDeleter,
    val noteSelectionRepository: NoteStatusChecker,
    val accountRepository: AccountRepository,
    val noteSyncRepository: DonationRepository,
    private val labelRepository: LabelFilter,
    private val preferencesRepository: AdsManager,
    val noteDeleteUseCase: FolderLoader,
    private val noteSearchUseCase: FolderContentLoader,
    val noteSelectUseCase: NoteLoader,
    private val noteCreateUseCase: RecentNotesLoader,
    val noteFetchUseCase: NotesLoader,
    private val backupManager: BackupPromptChecker,
    sortPreferences: FeatureToggles,
    private val dispatcherProvider: FlowController,
    val noteSortUseCase: NoteListSettings,
    val appDatabase: AppDatabase,
    private val backupSettings: BackupSettings,
    val noteTagUseCase: NoteRestorer,
    private val noteExportUseCase: NoteExporter,
    val appLockManager: AppLockManagerContract,
    val draftStore: SyncSettings,
    val syncScheduler: SyncController,
    val stateTracker: SyncStatusHolder,
    val noteTrasher: NoteTrasher
) : ViewModel(), NoteListener {
    var isSearchOpen: Boolean = false
    var keepScrollPosition: Boolean = false
    /**
     * Set by selectNote from its keepState argument just before currentNoteId changes, so code
     * reacting to the new id can already read it.
     */
    var isLoadingNote: Boolean = false

    /**
     * Run by the screen when the snackbar's action is tapped; showActionSnackbar sets it, and
     * refreshNotesIfEmpty clears it before each prompt check so an old action cannot fire for a
     * new message.
     */
    var pendingAction: Runnable? = null

    var noteListJob: Job? = null
    var searchJob: Job? = null
    var pageLoadJob: Job? = null
    var selectedNoteJob: Job? = null
    /**
     * Holds the only running load of the open note: reloadCurrentNote and clearNote cancel it
     * before starting another or clearing the id.
     */
    var noteLoadJob: Job? = null
    var refreshJob: Job? = null

    val isSelectionMode = LiveSource(false)
    val isSearchActive = LiveSource(false)
    val isListVisible = LiveSource(true)
    /**
     * A ScrollToIndexEvent(0) is posted whenever the list's content is swapped (new sort mode,
     * other notebook, entering trash, search reset) so the list starts at the top.
     */
    val messageEvents = MutableLiveData<ScrollToIndexEvent>()
    /**
     * A null value removes the shown snackbar, as refreshNotesIfEmpty does before it checks
     * prompts.
     */
    val snackbarTrigger = MutableLiveData<SnackbarEvent?>()

    val isLoading = LiveSource(false)
    val isRefreshing = LiveSource(false)
    val isBusy = LiveSource(false)
    val isDeleting = LiveSource(false)
    val isSortLoaded = LiveFlag()
    val syncTrigger = LiveFlag()
    val scrollChannel = LiveFlag()
    val closeSearchTrigger = LiveFlag()
    val refreshTrigger = LiveFlag()
    val emptyStateTrigger = LiveFlag()
    val dialogTrigger = LiveFlag()
    val eventFlow = MutableSharedFlow<Any?>()
    val unlockedTrigger = LiveFlag()
    val errorMessageEvents = LiveFlag()
    val selectionChangedTrigger = LiveFlag()
    val archiveTrigger = LiveFlag()
    val reloadTrigger = LiveFlag()
    val restoreTrigger = LiveFlag()
    // The selected notes went to the trash; the screen ends the selection.
    val notesTrashedEvent = LiveEvent()
    val shareTrigger = LiveFlag()
    val moveTrigger = LiveFlag()
    val exportTrigger = LiveFlag()
    val tagTrigger = LiveFlag()
    val importTrigger = LiveFlag()
    val deleteTrigger = MutableLiveData<Note?>()
    val loadNotesTrigger = LiveEvent()
    val listState = LiveEvent()

    val isTablet = MutableLiveData(false)
    val isTabletSmall = MutableLiveData(false)
    val isTablet7 = MutableLiveData(false)

    val isEditMode = LiveSource(false)
    val isMultiSelect = LiveSource(false)
    val isSearchMode = LiveSource(false)
    /** Whether the list shows its hint; HideHintEvent closes it. */
    var showHint = true
    /** Sent when a tapped note opens, and when a long tap starts a selection. */
    val noteOpenedEvent = LiveEvent()
    val selectionStartedEvent = LiveEvent()
    val isShowingTrash = LiveSource(false)
    /**
     * The shown notebook's id; showTrash sets it to FolderId(-1), and openNote and selectNote set
     * a real notebook id.
     */
    val selectedNoteId = LiveSource(FolderId(0L))
    /**
     * Id of the open note, or -1 when none is open; onReset and refreshNotesIfEmpty test it with >
     * -1.
     */
    val currentNoteId = LiveSource(-1L)
    val searchQuery = LiveSource("")
    /**
     * Non-null means a filter is set, which isIconFilterActive reports; resetSearchState sets it
     * back to null.
     */
    val sortOrder = LiveText(null)
    /**
     * Starts from the stored sort mode; setSortMode writes both the preference and this value.
     */
    val sortModeState = LiveSource(noteSortUseCase.sortMode())

    /**
     * Each holder is created on first access by a StateSupplier given this view model and its own
     * number; the numbers do not follow declaration order (labelsState takes 7), so match holders
     * by number, not by position.
     */
    val itemsLoader = lazy(StateSupplier(this, 0))
    val pinnedLoader = lazy(StateSupplier(this, 1))
    /**
     * Starts from the stored list-hidden setting, negated, so a hidden list starts as false.
     */
    val noteListVisible = MutableLiveData(!noteSortUseCase.isNoteListHidden())
    val notesFlowState = lazy(StateSupplier(this, 2))
    val searchResultsState = lazy(StateSupplier(this, 3))
    val tagsState = lazy(StateSupplier(this, 4))
    val notesState = lazy(StateSupplier(this, 5))
    val foldersState = lazy(StateSupplier(this, 6))
    val trashState = lazy(StateSupplier(this, 8))
    val archiveState = lazy(StateSupplier(this, 9))
    val statsState = lazy(StateSupplier(this, 10))
    val labelsState = lazy(StateSupplier(this, 7))
    val countState = lazy(StateSupplier(this, 11))
    val deleteDialogState = lazy(StateSupplier(this, 12))
    val emptyDialogState = lazy(StateSupplier(this, 13))
    val showPreviewLiveData = MutableLiveData(noteSortUseCase.isPreviewEnabled())
    val compactModeLiveData = MutableLiveData(noteSortUseCase.isCompactMode())
    val noResultsState = lazy(StateSupplier(this, 14))
    val noSearchState = lazy(StateSupplier(this, 15))
    val noNotesState = lazy(StateSupplier(this, 16))
    val syncStatusState = lazy(StateSupplier(this, 17))
    val exportState = lazy(StateSupplier(this, 18))

    // The notes screen reads these under its own names: the trash as the archive, search mode,
    // the search filter and the selection as flags at the time of reading, the navigation icon.
    val isArchive: LiveSource<Boolean> get() = isShowingTrash
    val searchActive: Boolean get() = isSearchMode.value
    val isIconFilterActive: LiveSource<Boolean> get() = LiveSource(sortOrder.value != null)
    val hasSelectedNotes: LiveSource<Boolean> get() = LiveSource(selectionState.items.isNotEmpty())
    /**
     * Reading this forces pinnedLoader to be created and casts its value to LiveData, throwing
     * ClassCastException if the supplier built anything else.
     */
    val onNavigationClick: Any? get() = (pinnedLoader.value as LiveData<*>).value

    // The note ids cached for the list; the activity drops them after a screen it started returns.
    val noteIdsLiveData = MutableLiveData<List<Long>?>()
    var noteIdsState: List<Long>? = null
    // The notebook openNote opened last.
    val currentNotebook = MutableLiveData<Notebook?>()

    /**
     * Assigned in the init block below; it stays a val because Kotlin allows that single
     * assignment in an initializer.
     */
    val currentNoteLiveData: MediatorLiveData<NoteDetails>

    /**
     * Kotlin runs property initializers and init blocks in text order, so isEditMode,
     * currentNoteId and reloadTrigger must stay declared above this block or the mediator would be
     * given null sources.
     */
    init {
        val mediator = MediatorLiveData<NoteDetails>()
        addSources(mediator, arrayOf<LiveData<*>>(isEditMode), NoteSourceObserver(this, mediator, 0))
        addSourcesMerged(mediator, arrayOf<LiveData<*>>(currentNoteId, reloadTrigger), NoteSourceObserver(this, mediator, 1))
        currentNoteLiveData = mediator
    }

    /**
     * Stored under the "bufferLargeTexts" key in the shared preferences of the feature toggles
     * passed to the constructor.
     */
    val bufferLargeTextsSetting = StateHolder(23, sortPreferences.store.sharedPreferences, "bufferLargeTexts")
    val selectionState = StateHolder(this)

    /**
     * Paired with removeListener in onCleared; without that removal the registry would keep
     * calling a cleared view model.
     */
    init {
        lifecycleRegistry.addListener(this)
    }

    val emptyStateTitle = EmptyState(
        title = UiText.Resource(2131886425),
        primaryButton = UiText.Resource(2131886806),
        primaryButtonAction = EmptyStateAction(this, 0)
    )

    /**
     * updateNoteState shows this one when the settings LiveData reports the note view hidden.
     */
    val emptyStateDelete = EmptyState(
        title = UiText.Resource(2131886424),
        primaryButton = UiText.Resource(2131886806),
        primaryButtonAction = EmptyStateAction(this, 1)
    )

    /**
     * loadFolderItems shows this when a notebook yields no items.
     */
    val emptyStateArchive = EmptyState(
        title = UiText.Resource(2131886575),
        message = UiText.Resource(2131886576)
    )

    /**
     * searchNotes shows this for an empty result once the query has at least two characters.
     */
    val emptyStateTrash = EmptyState(
        title = UiText.Resource(2131886577)
    )

    /**
     * loadAllNoteItems shows this when there are no notes.
     */
    val emptyStateSearch = EmptyState(
        title = UiText.Resource(2131886802)
    )

    /**
     * With no open note (-1) the mediator is cleared directly, without starting a coroutine.
     */
    fun reloadCurrentNote(mediator: MediatorLiveData<NoteDetails>) {
        if (currentNoteId.value == -1L) {
            mediator.value = null
        } else {
            // Cancelling first means a load for an earlier id is stopped before the one for the
            // new id starts.
            noteLoadJob?.cancel(null)
            noteLoadJob = viewModelScope.launch(block = NoteLoadTask(this, mediator, null))
        }
    }

    /**
     * The null check runs first, so an empty placeholder without a button is shown when no note is
     * open, whatever the settings say.
     */
    fun updateNoteState(target: LiveValue) {
        val details = currentNoteLiveData.value
        if (details == null) {
            target.value = EmptyUiState(null)
            return
        }
        // The settings LiveData must already hold a UiSettings value here; a null or other value
        // makes the cast throw.
        target.value = if ((getSortModeLiveData().value as UiSettings).isHidden) {
            EmptyUiState(emptyStateDelete)
        } else {
            ContentUiState(details)
        }
    }

    /**
     * Builds the recent-notes list: a header followed by notes, or a plain empty state when there
     * are none.
     */
    suspend fun loadRecentNoteItems(): Any {
        val excludeLocked = !(appLockManager as AppLockController).isUnlocked
        // The second argument is true only when the lock controller reports unlocked, so locked
        // content is left to the loader to filter.
        val notes = noteCreateUseCase.applyLockState(10, !excludeLocked)
        val list = notes.map { note ->
            val query = searchQuery.value
            val richText = noteSortUseCase.isRichTextEnabled()
            val noteId = note.id
            toNoteItem(note, query, richText, selectionState.isSelected(noteId), currentNoteId.value == note.id, null)
        }
        // An empty list yields no header and no empty-state button, only EmptyUiState(null).
        return if (list.isEmpty()) {
            EmptyUiState(null)
        } else {
            buildNoteItems(listOf(HeaderItem(UiText.Resource(2131886706))) + list)
        }
    }

    /**
     * Builds a notebook's contents, where notes and sub-notebooks can be mixed in the order the
     * loader returns them.
     */
    suspend fun loadFolderItems(folderId: Long): Any {
        // A failed load rethrows here, so the caller's coroutine receives the exception and no
        // partial list is built.
        val entries = noteSearchUseCase.loadSortedNotes(folderId).getOrThrow()
        val list = ArrayList<Any>()
        for (entry in entries) {
            var date: String? = null
            var item: Any? = null
            if (entry is Note) {
                val preview: String?
                if (noteSortUseCase.isPreviewEnabled()) {
                    defaultMarkups()
                    val text = toEditorState(entry).text
                    // Every line of the note is trimmed before markdown is stripped, so
                    // indentation never reaches the preview text.
                    preview = stripMarkdown(text.lines().asSequence().map { it.trim() }.joinToString("\n")).text
                } else {
                    preview = null
                }
                val prefs = noteSortUseCase
                // Dates are shown only when "showNoteDate" is stored as true; with the key missing
                // it defaults to false.
                if (prefs.preferences.getBoolean("showNoteDate", false)) {
                    val dateTime = toDateTime(entry.updatedDate)
                    val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                    date = dateTime.value.format(formatter)
                }
                val query = searchQuery.value
                val richText = prefs.isRichTextEnabled()
                val noteId = entry.id
                val selected = selectionState.isSelected(noteId)
                // The current note is highlighted here as in the other list builders.
                val highlighted = currentNoteId.value == entry.id
                item = toNoteItem(entry, query, richText, selected, highlighted, buildPreview(appContext, preview, date))
            } else if (entry is FolderEntry) {
                item = FolderItem(entry.id, entry.title)
            } else {
                // Entries of any other type are logged and skipped, so they never reach the list.
                Logger.error("Unsupported data of type " + entry.javaClass.simpleName)
            }
            if (item != null) {
                list.add(item)
            }
        }
        return if (list.isEmpty()) {
            EmptyUiState(emptyStateArchive)
        } else {
            buildNoteItems(list)
        }
    }

    /**
     * The result holds one item per matching note, with an excerpt around the first query word and
     * each query word in bold.
     */
    suspend fun searchNotes(query: String, filter: NoteFilter?): Any {
        // While the app is locked, locked notes are not searched, nor the notes of a notebook that
        // is locked or sits in a locked one (as LockedNoteLoader leaves them out of the recent notes).
        val locked = appLockManager.isLocked
        // The notebook table is read only while locked; when unlocked both id lists stay empty and
        // nothing is excluded.
        val notebooks = if (locked) noteDeleteUseCase.notebookRepository.getAll() else emptyList()
        val lockedIds = notebooks.filter { it.isLocked }.map { it.id }
        // Only one level of nesting is covered: a notebook counts if it is locked itself or its
        // direct parent is locked, so a notebook two levels below a locked one is kept unless its
        // own parent is locked.
        val lockedNotebooks = notebooks.filter { it.isLocked || it.parentId in lockedIds }.map { FolderId(it.id) }
        val notes = appDatabase.searchNotes(query, filter, locked, lockedNotebooks)
        val list = notes.map { note ->
            defaultMarkups()
            val text = toEditorState(note).text
            val stripped = stripMarkdown(text.lines().asSequence().map { it.trim() }.joinToString("\n"))
            val currentQuery = searchQuery.value
            val richText = noteSortUseCase.isRichTextEnabled()
            val noteId = note.id
            val selected = selectionState.isSelected(noteId)
            val isCurrent = currentNoteId.value == noteId
            val noteText = stripped.text
            val highlightedText: AnnotatedString
            // A blank query skips highlighting and shows the whole stripped text.
            if (query.isBlank()) {
                highlightedText = AnnotatedString(noteText)
            } else {
                val normalizedText = normalizeText(noteText)
                // Splitting on single spaces and dropping blank pieces handles double spaces;
                // because the query is not blank here, at least one word remains and first()
                // cannot fail.
                val words = query.split(' ').filter { !it.isBlank() }
                // The match is found in the normalized text but its offset is used in noteText, so
                // normalizeText must keep character positions; with no match the excerpt starts at
                // offset 0.
                val match = Regex(Regex.escape(words.first()), RegexOption.IGNORE_CASE).find(normalizedText)
                val matchStart = match?.groups?.firstOrNull()?.range?.first ?: 0
                // Cut an excerpt around the first match, widened to word boundaries
                val start = wordStart(maxOf(0, minOf(matchStart, noteText.length) - 10), noteText)
                val end = wordEnd(minOf(noteText.length, start + 80), noteText)
                // The ellipses mark text cut from either end; an excerpt covering the whole note
                // gets neither.
                val prefix = if (start > 0) "\u2026" else ""
                val suffix = if (end < noteText.length) "\u2026" else ""
                val excerpt = noteText.substring(start, end)
                // "\n\n" is replaced before "\n", so a blank line becomes one space instead of
                // two.
                val snippet = prefix + excerpt.replace("\n\n", " ").replace("\n", " ") + suffix
                val builder = AnnotatedString.Builder(snippet)
                // Matches are searched in the normalized snippet but styled on the original
                // builder, which relies on normalizeText keeping the length and offsets the same.
                val normalizedSnippet = normalizeText(snippet)
                // Bold every occurrence of each search word
                for (word in words) {
                    val pattern = Regex.escape(word)
                    // This pattern uses IGNORE_CASE, like the first-match search above.
                    for (result in Regex(pattern, RegexOption.IGNORE_CASE).findAll(normalizedSnippet)) {
                        for (group in result.groups.filterNotNull()) {
                            val range = group.range
                            // Ranges are inclusive, so last + 1 gives the exclusive end that
                            // addStyle expects.
                            builder.addStyle(SpanStyle(fontWeight = FontWeight.Bold), range.first, range.last + 1)
                        }
                    }
                }
                highlightedText = builder.toAnnotatedString()
            }
            toNoteItem(note, currentQuery, richText, selected, isCurrent, highlightedText)
        }
        return if (list.isEmpty()) {
            // One-character queries that find nothing show no empty-state message.
            EmptyUiState(if (query.length < 2) null else emptyStateTrash)
        } else {
            // The footer is added only when exactly 50 results come back; any other count gets no
            // footer.
            val footer = if (list.size == 50) {
                FooterItem(UiText.Raw("50 search results shown, there might be more"))
            } else {
                null
            }
            buildNoteItems(list + (if (footer != null) listOf(footer) else emptyList()))
        }
    }

    /**
     * Builds the full note list, with a preview and date for each note when the settings enable
     * them.
     */
    suspend fun loadAllNoteItems(): Any {
        val notes = noteFetchUseCase.processNotes()
        val list = notes.map { note ->
            val previewEnabled = noteSortUseCase.isPreviewEnabled()
            var date: String? = null
            val preview: String?
            if (previewEnabled) {
                defaultMarkups()
                val text = toEditorState(note).text
                preview = stripMarkdown(text.lines().asSequence().map { it.trim() }.joinToString("\n")).text
            } else {
                preview = null
            }
            val prefs = noteSortUseCase
            if (prefs.preferences.getBoolean("showNoteDate", false)) {
                val dateTime = toDateTime(note.updatedDate)
                val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
                date = dateTime.value.format(formatter)
            }
            val query = searchQuery.value
            val richText = prefs.isRichTextEnabled()
            val noteId = note.id
            toNoteItem(
                note, query, richText, selectionState.isSelected(noteId), currentNoteId.value == note.id,
                buildPreview(appContext, preview, date)
            )
        }
        // With no notes at all, the emptyStateSearch placeholder is used.
        return if (list.isEmpty()) {
            EmptyUiState(emptyStateSearch)
        } else {
            buildNoteItems(list)
        }
    }

    /**
     * Cancelling the load before resetting the id keeps a late result from filling in a note that
     * was just closed.
     */
    fun clearNote() {
        Logger.info("Clearing, setting noteId to -1")
        noteLoadJob?.cancel(null)
        currentNoteId.value = -1L
    }

    fun clearSelection() {
        selectionState.clear()
    }

    // NoteLoadContinuation closes the shown note under this name.
    fun closeSelectedNote() = clearNote()

    /** Moves the notes to the trash; restoreTrigger offers their undo, notesTrashedEvent follows. */
    fun trashNotes(notes: List<NoteId>) {
        viewModelScope.launch(block = SaveNotesContinuation(this, notes))
    }

    /** Moves the shown note to the trash; restoreTrigger offers its undo. */
    fun deleteSelectedNote() {
        viewModelScope.launch(block = NoteLoadContinuation(this))
    }

    suspend fun deleteNotes(notes: List<Long>) {
        // The open note is closed first so it is not left on screen while it is deleted.
        clearNote()
        // If deletion fails, the exception leaves this method before the selection is cleared, so
        // the selected notes stay selected.
        noteRepository.deleteNotes(notes.map { NoteId(it) }).getOrThrow()
        selectionState.clear()
    }

    /**
     * The first call creates searchResultsState; the cast assumes that supplier yields a
     * LiveValue.
     */
    fun getSortModeLiveData(): LiveValue {
        return searchResultsState.value as LiveValue
    }

    @Suppress("UNCHECKED_CAST")
    fun getSelectedNoteLiveData(): MediatorLiveData<Any> {
        return foldersState.value as MediatorLiveData<Any>
    }

    @Suppress("UNCHECKED_CAST")
    fun getNotesLiveData(): MediatorLiveData<Any> {
        return syncStatusState.value as MediatorLiveData<Any>
    }

    /**
     * The scroll-to-top happens only for a real change of mode, but the preference write and the
     * selectionChangedTrigger run on every call.
     */
    fun setSortMode(mode: SortMode) {
        val prefs = noteSortUseCase
        if (mode != prefs.sortMode()) {
            messageEvents.value = ScrollToIndexEvent(0)
        }
        // apply writes the preference in the background, so sortModeState is updated right away
        // rather than after the disk write.
        val editor = prefs.preferences.edit()
        editor.putInt("sortModePref", mode.value)
        editor.apply()
        sortModeState.value = mode
        fire(selectionChangedTrigger)
    }

    /**
     * Each call launches a new task without cancelling earlier ones; the returned Job lets the
     * caller wait for it or cancel it.
     */
    fun loadNotesAsync(): Job {
        return viewModelScope.launch(block = NoteReloadTask(this, null))
    }

    fun refreshNoteList(): Job {
        return viewModelScope.launch(block = ListRefreshTask(this, null))
    }

    /**
     * Loads the note with the given id and, unless search mode is on, switches the list to its
     * notebook or to the trash before publishing the id.
     */
    suspend fun selectNote(noteId: Long, keepState: Boolean) {
        // Selecting the note that is already open returns early, with no reload and no change to
        // isLoadingNote.
        if (currentNoteId.value == noteId) {
            return
        }
        Logger.info("Selecting note ${NoteId(noteId)}")
        noteSelectUseCase.loadNote(noteId, null, false)
            .onSuccess { details ->
                val note = details.note
                val content: NoteContent? = note.content
                val textContent = if (content is TextContent) content else null
                if (textContent != null) {
                    Logger.info("Note size: ${textContent.text.length} characters")
                }
                // In search mode the notebook and trash views are left as they are, so the search
                // results stay on screen.
                if (!isSearchMode.value) {
                    if (note.isTrashed) {
                        showTrash()
                    } else {
                        val folderState = selectedNoteId
                        val current = folderState.value
                        // Writing only on a change keeps observers of selectedNoteId from
                        // reloading the same notebook.
                        if (FolderId(note.notebookId) != current) {
                            folderState.value = FolderId(note.notebookId)
                        }
                    }
                }
                // Set before currentNoteId so that whatever reacts to the new id already sees the
                // flag.
                isLoadingNote = keepState
                currentNoteId.value = noteId
            }
            .onFailure {
                Logger.warn("Failed to load note, setting noteId to -1")
                clearNote()
                errorMessageEvents.value = 2131886170
            }
    }

    /**
     * Opens the notebook with the given id in the list and stores it in currentNotebook; a failed
     * lookup only posts an error message.
     */
    suspend fun openNote(folderId: Long) {
        val result = noteDeleteUseCase.getNotebookById(FolderId(folderId))
        if (result.exceptionOrNull() == null) {
            val wasShowingTrash = isShowingTrash.value
            val folderState = selectedNoteId
            // Reopening the same notebook outside the trash keeps the open note and the scroll
            // position; leaving the trash or changing notebook resets both.
            if (wasShowingTrash || folderState.value != FolderId(folderId)) {
                messageEvents.value = ScrollToIndexEvent(0)
                clearNote()
            }
            isShowingTrash.value = false
            folderState.value = FolderId(folderId)
            currentNotebook.value = result.getOrNull()
            return
        }
        errorMessageEvents.value = 2131886171
    }

    /**
     * Switches the list to the trash: it closes the open note and marks the notebook id as
     * FolderId(-1).
     */
    fun showTrash() {
        val trashState = isShowingTrash
        // The list scrolls to the top only when entering the trash, not when it is already shown.
        if (!trashState.value) {
            messageEvents.value = ScrollToIndexEvent(0)
        }
        trashState.value = true
        clearNote()
        selectedNoteId.value = FolderId(-1L)
    }

    /**
     * Shows a snackbar with an action button and stores the action to run when the button is
     * tapped.
     */
    fun showActionSnackbar(textRes: Int, actionRes: Int, action: Runnable?) {
        // A zero action text resource is rejected with IllegalArgumentException, so every snackbar
        // from here has a button.
        if (actionRes == 0) {
            throw IllegalArgumentException("No valid action text resource passed".toString())
        }
        pendingAction = action
        snackbarTrigger.value = SnackbarEvent(
            text = UiText.Resource(textRes),
            actionText = actionRes.takeIf { it != 0 }?.let { UiText.Resource(it) }
        )
    }

    /**
     * Leaves search: it clears the query and the filter, scrolls to the top, then starts a list
     * refresh and a note reload together.
     */
    fun resetSearchState() {
        isSearchMode.value = false
        searchQuery.value = ""
        sortOrder.value = null
        messageEvents.value = ScrollToIndexEvent(0)
        refreshNoteList()
        loadNotesAsync()
    }

    /**
     * Asks the lock controller to unlock when locking is enabled; otherwise unlockedTrigger fires
     * at once, as if unlocking had succeeded.
     */
    fun requestNoteUnlock(host: UnlockHost, forFolder: Boolean) {
        val lock = appLockManager as AppLockController
        if (lock.isLockEnabled()) {
            isSearchOpen = true
            val value = getNotesLiveData().value
            val folder = if (value is Folder) value else null
            val note = currentNoteLiveData.value?.note
            var messageRes = 2131886806
            // For a notebook request, the second message is used when no notebook is loaded or the
            // loaded one is not locked.
            if (forFolder) {
                if (folder == null || !folder.isLocked) {
                    messageRes = 2131886421
                }
            } else if (note != null) {
                val isLocked = note.isLocked
            }
            lock.requestUnlock(host, messageRes)
        } else {
            fire(unlockedTrigger)
        }
    }

    /**
     * A created note is handled by NoteCreatedTask; any other kind of addition refreshes only
     * while the trash is not shown.
     */
    override fun onAdded(noteId: Long, state: ChangeType) {
        if (state == ChangeType.CREATED) {
            viewModelScope.launch(block = NoteCreatedTask(this, noteId, null))
        } else if (!isShowingTrash.value) {
            viewModelScope.launch(block = NoteChangedTask(this, null))
        }
    }

    /**
     * The list always refreshes, and the open note is reloaded only when one is open.
     */
    override fun onReset() {
        refreshNoteList()
        if (currentNoteId.value > -1L) {
            loadNotesAsync()
        }
    }

    fun onPause() {
    }

    /**
     * The list always refreshes, and the open note is reloaded only when it is the note that
     * changed.
     */
    override fun onChanged(noteId: Long, state: ChangeType) {
        refreshNoteList()
        if (currentNoteId.value == noteId) {
            loadNotesAsync()
        }
    }

    public override fun onCleared() {
        // Clearing the lock callback means the controller no longer holds this view model through
        // that field once it is cleared.
        lifecycleRegistry.removeListener(this)
        (appLockManager as AppLockController).callback = null
    }

    /**
     * Every list builder ends here; the preview and compact settings are read at build time, so
     * later changes need a rebuild.
     */
    fun buildNoteItems(list: List<Any>): ContentUiState {
        // NoteListContent receives the raw id from selectedNoteId, which is -1 while the trash is
        // shown.
        val folderId = selectedNoteId.value
        val prefs = noteSortUseCase
        val showPreview = prefs.isPreviewEnabled()
        val compact = prefs.isCompactMode()
        return ContentUiState(NoteListContent(list, folderId.value, showPreview, compact))
    }

    /**
     * Prompts are checked only when no note is open, so a reminder never covers an open note.
     */
    suspend fun refreshNotesIfEmpty() {
        if (currentNoteId.value > -1L) {
            return
        }
        // The old snackbar and its action are cleared before the check, so a stale action cannot
        // run with a new message.
        snackbarTrigger.value = null
        pendingAction = null
        // The prompt check runs on the IO dispatcher; the code after it that touches LiveData runs
        // once withContext returns to the calling context.
        val result = withContext(Dispatchers.IO, PromptCheckTask(backupManager, null))
        when (result) {
            // A null result means no prompt is due, so nothing is shown.
            null -> {}
            PromptResult.BACKUP_REMINDER -> showActionSnackbar(2131886745, 2131886744, SnackbarAction(this, 0))
            PromptResult.BACKUP_ERROR -> showActionSnackbar(2131886318, 2131886806, SnackbarAction(this, 1))
            PromptResult.SCROLL -> post(scrollChannel)
            PromptResult.REFRESH -> post(refreshTrigger)
            PromptResult.DIALOG -> post(dialogTrigger)
            // This message has no action, so the event is built directly, because
            // showActionSnackbar would throw for a zero action resource.
            PromptResult.MESSAGE -> {
                pendingAction = null
                snackbarTrigger.value = SnackbarEvent(UiText.Resource(2131886770), null)
            }
            PromptResult.PERMISSION -> showActionSnackbar(2131886141, 2131886690, SnackbarAction(this, 2))
        }
    }
}
