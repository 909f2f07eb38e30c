package nl.prinelia.notes.notes.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.addCallback
import fabmenu.FabMenuItem
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.notes.lock.UnlockHost
import app.notes.ui.ActionListener
import app.notes.ui2.LoadNotesAction
import app.notes.ui2.NotesActionMenu
import app.notes.ui2.NotesMenuFactory
import app.notes.ui2.NotesViewModel
import app.notes.ui2.NotesActionHandler
import app.notes.ui2.ObserveStateAction
import app.notes.ui2.PrintNotebookTask
import app.notes.ui2.ResumeNotesTask
import app.notes.ui2.SelectedNoteTask
import app.notes.util.AppUtils
import app.backup.prompt.NotePrinter
import app.backup3.BackupManager
import app.notes.usecase.GetNotesUseCase
import app.notes3.TrashSyncRunner
import app.notes3.NoteRestorer
import app.notes4.NoteRichContentUpdater
import app.notes.ui2.SaveChecklistAction
import app.richcontent.RichContent
import app.notes3.NoteExporter
import reminders.ReminderScheduler
import domain.AppDatabase
import app.setup.ActivityIntents
import app.storage2.AppFileLocations
import app.setup.WidgetRefresher
import app.ui2.CloudClient
import app.analytics.Analytics
import notes.sync.SyncController
import preferences.BackupSettings
import app.notes2.EncryptedContent
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.Notebook
import app.notes.ui2.openNotebook
import app.sync.ui.ObserverAdapter
import app.ui.SyncStatusHolder
import androidx.compose.material.SnackbarResult
import androidx.window.layout.WindowInfoTracker
import app.notes.drawer.FirstEntry
import app.notes.drawer.FooterEntry
import app.notes.drawer.FourthEntry
import app.notes.drawer.NotebookDrawerOption
import app.notes.drawer.SecondEntry
import app.notes.drawer.ThirdEntry
import app.notes.ui3.NoteEntry
import app.notes.ui3.NotebookEntry
import app.search.ClearSelection
import app.search.NewNote
import app.ui.screen.NavIcon
import app.callbacks2.FunctionReferenceAdapter
import app.noteslist.events.BackPressedEvent
import app.noteslist.events.FolderClickedEvent
import app.noteslist.events.ListEvent
import app.noteslist.events.NewFromTemplateEvent
import app.noteslist.events.NewNoteEvent
import app.noteslist.events.NewPhotoNoteEvent
import app.noteslist.events.NoteClickedEvent
import app.noteslist.events.NoteEvent
import app.noteslist.events.SearchQueryEvent
import app.noteslist.menu.BackgroundAction
import app.noteslist.menu.HelpAction
import app.noteslist.menu.ItemAction
import app.noteslist.menu.NotebooksAction
import app.noteslist.menu.RemoveAdsAction
import app.noteslist.menu.SettingsAction
import app.help.HelpNavigator
import app.help.HelpTracker
import security.PasswordBaseActivity
import logging.Log2
import ads.view.AdBannerView
import billing.manager.BillingLifecycleObserver
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.onboarding.presentation.OnboardingActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Main notes screen. Until the terms have been accepted it only redirects to onboarding and
 * finishes. Note actions from the view model reach it through triggers observed in onCreate.
 */
class NotesActivity : PasswordBaseActivity(), ActionListener, UnlockHost {

    val activityIntents by lazy {
        get<ActivityIntents>()
    }
    private val cloudClient by lazy {
        get<CloudClient>()
    }
    private val backupManager by lazy {
        get<BackupManager>()
    }
    val analytics by lazy {
        get<Analytics>()
    }
    private val themeSettings by lazy {
        get<BackupSettings>()
    }
    private val pickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::onActivityResultForIntent)
    private val widgetUpdater by lazy {
        get<WidgetRefresher>()
    }
    private val reminderScheduler by lazy {
        get<ReminderScheduler>()
    }
    val syncController by lazy {
        get<SyncController>()
    }
    private val trashCleaner by lazy {
        TrashSyncRunner(get(), get())
    }
    private val billingObserver by lazy {
        get<BillingLifecycleObserver>()
    }
    private val exportHelper by lazy {
        get<NoteExporter>()
    }
    private val dialogHelper by lazy {
        DialogHelper
    }
    val notePrinter by lazy { get<NotePrinter>() }
    val printCurrentNotebook by lazy { get<GetNotesUseCase>() }
    val storageFileLocations by lazy { get<AppFileLocations>() }
    private val syncStatusHolder by lazy { get<SyncStatusHolder>() }
    val appDatabase by lazy { get<AppDatabase>() }
    val noteRestorer by lazy { get<NoteRestorer>() }
    internal val noteUpdater by lazy { get<NoteRichContentUpdater>() }

    val viewModel: NotesViewModel by viewModel<NotesViewModel>()

    /** The view model, as the screen's handlers (FunctionReferenceAdapter) ask for it. */
    fun viewModel(): NotesViewModel = viewModel
    val windowInfo by lazy { WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this) }
    val notesActionMenu by lazy { NotesMenuFactory(this, 0)() as NotesActionMenu }
    val helpNavigator = lazy { HelpNavigator(HelpTracker(analytics)) }
    lateinit var adBannerView: AdBannerView
    var newIntent: Intent? = null

    private fun hideKeyboard() {
        with(window.decorView.rootView) {
            val inputMethodManager = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * The notebook is opened only when none is open yet or its id differs, so a repeated state for
     * the same notebook does not reload it. The selection is copied into a list first, so the
     * coroutine gets the notes selected at this moment even if the selection changes later.
     */
    override fun onState(notebook: Notebook) {
        val currentNotes = viewModel.selectionState.items.toList()
        val previousNotebook = viewModel.currentNotebook.value
        if (previousNotebook == null || previousNotebook.id != notebook.id) {
            viewModel.viewModelScope.launch {
                viewModel.openNotebook(
                    previousNotes = currentNotes,
                    notebook = notebook
                )
            }
        }
    }

    override fun onReset() {
    }

    /**
     * Request code 3 drops the cached note ids and resets the list state, whatever the result
     * code. The sort-loaded flag is set to the inverse of the stored setting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            3 -> {
                viewModel.noteIdsLiveData.value = null
                viewModel.noteIdsState = null
                AppUtils.resetItems(viewModel.listState)
                viewModel.isSortLoaded.value = !viewModel.noteSortUseCase.isSortDirLoaded
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate so that views created afterwards use
        // it.
        setTheme(2131951937)

        super.onCreate(savedInstanceState)

        // Without accepted terms the method returns before anything is wired up. No observers,
        // billing hook or content are attached to an activity that is already finishing.
        val accepted = settings.sharedPreferences.getBoolean("acceptedTerms", false)
        if (!accepted) {
            val intent = Intent(this, OnboardingActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
            return
        }

        // Billing
        lifecycle.addObserver(billingObserver)
        // Back takes the order of the navigation icon's back, and closes the screen at the top.
        onBackPressedDispatcher.addCallback(this) { onAppAction(NavIcon.BACK) }

        viewModel.isTablet.value = resources.getBoolean(R.bool.isTablet)
        viewModel.isTabletSmall.value = resources.getBoolean(R.bool.isTabletSmall)
        viewModel.isTablet7.value = resources.getBoolean(R.bool.isTablet7)

        val windowInfo = this.windowInfo

        // Restore
        val firstRestore = savedInstanceState == null
        // The launch intent is handled only on a fresh start. After a recreation the same intent
        // would be delivered again and handled twice.
        if (firstRestore) {
            Log2.i("savedInstanceState is null")

            // Handle intent
            onNewIntent(intent)
        }

        // UI
        viewModel.loadNotesTrigger.observe(this, ObserverAdapter(::loadNotes))
        viewModel.reloadTrigger.observe(this, ObserverAdapter(::reloadNotes))
        viewModel.deleteTrigger.observe(this, ObserverAdapter(::deleteNote))
        viewModel.archiveTrigger.observe(this, ObserverAdapter(::archiveNote))
        viewModel.restoreTrigger.observe(this, ObserverAdapter(::restoreNote))
        viewModel.notesTrashedEvent.observe(this, ObserverAdapter<Any?> { viewModel.clearSelection() })
        viewModel.shareTrigger.observe(this, ObserverAdapter(::shareNote))
        viewModel.moveTrigger.observe(this, ObserverAdapter(::moveNote))
        viewModel.importTrigger.observe(this, ObserverAdapter(::importNote))
        viewModel.syncTrigger.observe(this, ObserverAdapter(::sync))
        viewModel.closeSearchTrigger.observe(this, ObserverAdapter(::closeSearch))
        viewModel.unlockedTrigger.observe(this, ObserverAdapter(::securityNotConfigured))
        viewModel.errorMessageEvents.observe(this, ObserverAdapter(::showError))
        syncStatusHolder.store.observe(this, ObserverAdapter(::showSyncStatus))
        viewModel.dialogTrigger.observe(this, ObserverAdapter(::showBackupTeaser))
        lifecycle.coroutineScope.launch { lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { observeState() } }

        setContent {
            NotesTheme {
                NotesNavHost(
                    this,
                    viewModel = viewModel,
                    pickerLauncherHelper = pickerLauncher,
                    dialogHelper = dialogHelper,
                    activityIntents = activityIntents,
                    windowInfo = windowInfo
                )
            }
        }
    }

    override fun onDestroy() {
        // adBannerView is lateinit and may never have been set, for example after the onboarding
        // redirect. Reading it unset would throw.
        if (::adBannerView.isInitialized) {
            lifecycle.removeObserver(adBannerView)
        }
        super.onDestroy()
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean {
        // Only Ctrl combinations are handled here. Unknown keys and shortcuts without Ctrl fall
        // through to the default handling.
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            var handled = true
            when (keyCode) {
                KeyEvent.KEYCODE_N -> {
                    Log2.i("Going to create new note")
                    startActivity(activityIntents.newNoteInNotebook(this, 0))
                }
                KeyEvent.KEYCODE_F -> {
                    notesActionMenu.onActionItemClick("search")
                }
                KeyEvent.KEYCODE_P -> {
                    val currentNotebookId = viewModel.currentNoteId.value
                    // A positive id runs the task for the selected note. Zero or a negative id
                    // falls back to printing the whole notebook.
                    if (currentNotebookId > 0) {
                        launch { SelectedNoteTask(this@NotesActivity)() }
                    } else {
                        launch { PrintNotebookTask(this@NotesActivity)() }
                    }
                }
                KeyEvent.KEYCODE_E -> {
                    editSelectedNote()
                }
                else -> handled = false
            }
            if (handled) {
                return true
            }
        }

        return super.onKeyShortcut(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        Log2.i("Received a new intent: $intent")
        // Only the newest intent is kept, so each new one replaces the previous.
        newIntent = intent
        super.onNewIntent(intent)
    }

    override fun onSearchRequested(): Boolean {
        viewModel.isSearchMode.value = true
        viewModel.isSearchActive.value = true
        viewModel.clearSelection()
        // Returning false tells the system that no search UI was started; the in-app search field
        // is shown instead. The selection is cleared so results are not mixed with earlier picks.
        return false
    }

    override fun onResumeAllowed() {
        Log2.i("onResumeAllowed")
        launch { ResumeNotesTask(this@NotesActivity)() }
    }

    /**
     * Results of screens started through pickerLauncher take the same path as request code 3.
     */
    private fun onActivityResultForIntent(result: ActivityResult) {
        onActivityResult(3, result.resultCode, result.data)
    }

    // The view model's triggers. NotesActionHandler holds the work for each by id: 13 loads the
    // notes, 14 asks to import the file whose Uri importTrigger carries (see ResumeNotesTask), 16
    // offers undo for the trashed notes restoreTrigger carries, 15 reports the notes archiveTrigger
    // carries as restored, 8 picks the notebook to move to, 11 shows the error text, 12 the sync
    // status, 10 tells that no app lock is set (a lock asked for without a password).
    private fun loadNotes(value: Any?) = NotesActionHandler(this, 13)(value)

    private fun importNote(value: Any?) = NotesActionHandler(this, 14)(value)

    private fun restoreNote(value: Any?) = NotesActionHandler(this, 16)(value)

    private fun archiveNote(value: Any?) = NotesActionHandler(this, 15)(value)

    private fun moveNote(value: Any?) = NotesActionHandler(this, 8)(value)

    private fun securityNotConfigured(value: Any?) = NotesActionHandler(this, 10)(value)

    // Sharing is the menu's shareNote action.
    private fun shareNote(value: Any?) = notesActionMenu.onActionItemClick("shareNote")

    private fun showError(value: Any?) = NotesActionHandler(this, 11)(value)

    private fun showSyncStatus(value: Any?) = NotesActionHandler(this, 12)(value)

    // dialogTrigger: the prompt check found the backup teaser due; 1 shows it.
    private fun showBackupTeaser(value: Any?) = NotesActionHandler(this, 1)(value)

    /**
     * The screen's own handlers, by kind: 2 and 3 ask before deleting one or several notes forever,
     * 4 runs a drawer entry, 5 an app bar event, 6 a list event, 7 an event of the shown note.
     */
    private fun handler(kind: Int) =
        FunctionReferenceAdapter(1, this, NotesActivity::class.java, "onEvent", "onEvent(Ljava/lang/Object;)V", 0, kind)

    /** Deleting forever asks first. Without a note nothing is asked. */
    fun deleteNote(note: Note?) {
        note ?: return
        handler(2)(note)
    }

    fun deleteNotes(noteIds: List<NoteId>) {
        handler(3)(noteIds.map { it.id })
    }

    // The menu's print actions, the same tasks as Ctrl+P.
    fun printCurrentNote() {
        launch { SelectedNoteTask(this@NotesActivity)() }
    }

    fun printCurrentNotebook() {
        launch { PrintNotebookTask(this@NotesActivity)() }
    }

    // The menu's empty-trash action, once confirmed there.
    fun emptyTrash() {
        launch { LoadNotesAction(this@NotesActivity)() }
    }

    /** Takes the focus (and the keyboard) away from the search field. */
    fun clearFocus() {
        hideKeyboard()
        currentFocus?.clearFocus()
    }

    private fun reloadNotes(value: Any?) {
        viewModel.loadNotesAsync()
    }

    private fun sync(value: Any?) {
        syncController.requestSync(false)
    }

    private fun closeSearch(value: Any?) {
        hideKeyboard()
    }

    private suspend fun observeState() {
        ObserveStateAction(this)()
    }

    /**
     * An event of the view model's event flow: the NotesActionHandler id to run.
     */
    fun handleEvent(event: Any?) {
        if (event is Int) {
            NotesActionHandler(this, event)(null)
        } else if (event is NoteEvent) {
            handler(7)(event)
        }
    }

    /**
     * A drawer entry was chosen: a notebook opens it; the fixed entries are the trash, the
     * notebooks screen, the settings, the help and (the footer) removing ads.
     */
    fun onDrawerOptionSelected(option: Any?) {
        val action = when (option) {
            is NotebookDrawerOption -> ItemAction(option.id)
            FirstEntry -> BackgroundAction
            SecondEntry -> NotebooksAction
            ThirdEntry -> SettingsAction
            FourthEntry -> HelpAction
            FooterEntry -> RemoveAdsAction
            null -> return
            else -> return onAppAction(option)
        }
        handler(4)(action)
    }

    /**
     * The app bar's and the list's buttons: a new note in the shown notebook, leaving the
     * selection, back, the search text, the snackbar's action (such as the undo offered after notes
     * went to the trash) and the new-note menu's template and photo notes.
     */
    fun onAppAction(action: Any) {
        when (action) {
            NewNote -> handler(5)(NewNoteEvent)
            ClearSelection -> viewModel.clearSelection()
            NavIcon.BACK -> handler(5)(BackPressedEvent)
            is String -> handler(5)(SearchQueryEvent(action))
            SnackbarResult.ActionPerformed -> viewModel.pendingAction?.run()
            is FabMenuItem -> if (action.id == "templates") handler(5)(NewFromTemplateEvent)
                else if (action.id == "photo") handler(5)(NewPhotoNoteEvent)
        }
    }

    /**
     * The open note's actions: an event id for NotesActionHandler, a ticked checklist item (the
     * changed content, saved), the note's own events (a tapped picture, its sync issue), else
     * editing the note.
     */
    fun onDetailAction(action: Any) {
        if (action is Int) handleEvent(action)
        // A checklist item ticked in the shown note: the note's content with the item changed.
        else if (action is RichContent) viewModel.currentNoteLiveData.value?.note?.let { launch { SaveChecklistAction(it, action, this@NotesActivity)() } }
        else if (action is NoteEvent) handler(7)(action)
        else editSelectedNote()
    }

    /** A list entry was clicked or long-tapped, or the list's ad banner spoke. */
    fun onListAction(action: Any) {
        val event = when (action) {
            is NoteEntry -> NoteClickedEvent(action.id)
            is NotebookEntry -> FolderClickedEvent(action.id)
            else -> action
        }
        if (event is ListEvent) handler(6)(event)
    }

    fun editSelectedNote() {
        // Nothing happens when no note is selected or the selected item holds no note.
        val selectedNote = viewModel.currentNoteLiveData.value ?: return
        val note = selectedNote.note ?: return
        // Only notes that are neither deleted nor locked can be edited
        if (!note.isTrashed && !note.isLocked && note.content !is EncryptedContent) {
            startActivity(
                activityIntents.editNoteAtFocus(
                    this,
                    viewModel.currentNoteId.value,
                    -1,
                    -1
                )
            )
        }
    }
}
