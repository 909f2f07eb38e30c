package nl.prinelia.notes.notes.main

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.addCallback
import app.noteslist.events.NoteLongClickedEvent
import app.noteslist.events.AdViewCreatedEvent
import app.noteslist.events.FallbackAdClickedEvent
import app.noteslist.events.PictureClickedEvent
import app.noteslist.events.ResolveIssueEvent
import app.sync.issues.SyncIssue
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import nl.prinelia.notes.pictures.ViewPictureActivity
import nl.prinelia.notes.pictures.CreatePhotoNoteActivity
import fabmenu.FabMenuItem
import nl.prinelia.notes.notes.templates.TemplatesActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.notes.lock.UnlockHost
import app.notes.ui.ActionListener
import app.notes.ui2.DialogClickHandler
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
import androidx.appcompat.app.AlertDialog
import androidx.compose.material.SnackbarResult
import androidx.window.layout.WindowInfoTracker
import app.notes.drawer.FirstEntry
import app.notes.drawer.FooterEntry
import app.notes.drawer.FourthEntry
import app.notes.drawer.NotebookDrawerOption
import app.notes.drawer.SecondEntry
import app.notes.drawer.ThirdEntry
import nl.prinelia.notes.docs.HelpActivity
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity
import app.notes.ui3.NoteEntry
import app.notes.ui3.NotebookEntry
import app.search.ClearSelection
import app.search.NewNote
import app.ui.screen.NavIcon
import app.notes2.UserNotebook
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

    val viewModel: NotesViewModel by viewModel()
    val windowInfo by lazy { WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this) }
    val notesActionMenu by lazy { NotesMenuFactory(this, 0)() as NotesActionMenu }
    private lateinit var adBannerView: AdBannerView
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
     * Deleting forever asks first; DialogClickHandler 1 deletes the note once confirmed. Without
     * a note nothing is asked.
     */
    fun deleteNote(note: Note?) {
        note ?: return
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_note_forever_message)
            .setPositiveButton(R.string.delete, DialogClickHandler(this, note, 1))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The same for several notes, deleted by DialogClickHandler 0.
     */
    fun deleteNotes(noteIds: List<NoteId>) {
        AlertDialog.Builder(this)
            .setMessage(R.string.delete_notes_forever_message)
            .setPositiveButton(R.string.delete, DialogClickHandler(this, noteIds.map { it.id }, 0))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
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
        }
    }

    /**
     * A drawer entry was chosen: a notebook opens it, the first fixed entry opens all notes (the
     * root notebook), the second the recent notes (search mode with no query), the third the
     * trash. The other entries are app actions.
     */
    fun onDrawerOptionSelected(option: Any?) {
        when (option) {
            is NotebookDrawerOption -> launch { viewModel.openNote(option.id) }
            // The fixed entries: trash, manage notebooks, settings, help.
            FirstEntry -> viewModel.showTrash()
            SecondEntry -> startActivity(Intent(this, NotebooksActivity::class.java))
            ThirdEntry -> pickerLauncher.launch(Intent(this, SettingsActivity::class.java))
            FourthEntry -> startActivity(Intent(this, HelpActivity::class.java))
            // The footer's remove-ads entry.
            FooterEntry -> pickerLauncher.launch(Intent(this, DisableAdvertisementActivity::class.java))
            null -> {}
            else -> onAppAction(option)
        }
    }

    /**
     * The app bar's and the list's buttons: a new note in the shown notebook, leaving the
     * selection, the navigation icon's back (leaving selection, search or the trash, else up to the
     * parent notebook, and closing the screen at the root), the search text and the snackbar's action.
     */
    fun onAppAction(action: Any) {
        when (action) {
            NewNote -> startActivity(activityIntents.newNoteInNotebook(this, maxOf(viewModel.selectedNoteId.value.value, 0L)))
            ClearSelection -> viewModel.clearSelection()
            NavIcon.BACK -> when {
                viewModel.isSelectionMode.value -> viewModel.clearSelection()
                viewModel.isSearchMode.value -> viewModel.isSearchMode.value = false
                viewModel.isShowingTrash.value -> launch { viewModel.openNote(0L) }
                else -> (viewModel.currentNotebook.value as? UserNotebook)?.let { launch { viewModel.openNote(it.parentId.value) } } ?: finish()
            }
            is String -> viewModel.searchQuery.value = action
            // The snackbar's action, such as the undo offered after notes went to the trash.
            SnackbarResult.ActionPerformed -> viewModel.pendingAction?.run()
            is FabMenuItem -> if (action.id == "templates") startActivity(Intent(this, TemplatesActivity::class.java).putExtra("selectionMode", true))
                else if (action.id == "photo") startActivity(Intent(this, CreatePhotoNoteActivity::class.java))
        }
    }

    /**
     * The open note's actions: an event id for NotesActionHandler, a ticked checklist item (the
     * changed content, saved), a tapped picture (the viewer with the note's pictures, request 21),
     * else editing the note.
     */
    fun onDetailAction(action: Any) {
        if (action is Int) handleEvent(action)
        // A checklist item ticked in the shown note: the note's content with the item changed.
        else if (action is RichContent) viewModel.currentNoteLiveData.value?.note?.let { launch { SaveChecklistAction(it, action, this@NotesActivity)() } }
        else if (action is PictureClickedEvent) {
            val intent = Intent(this, ViewPictureActivity::class.java)
            intent.putExtra("noteId", action.noteId)
            intent.putExtra("filenames", action.pictures.map { it.fileName }.toTypedArray())
            intent.putExtra("selectedPictureFilename", action.selected.fileName)
            startActivityForResult(intent, 21)
        } else if (action is ResolveIssueEvent) {
            // Only conflicts have a handler: the conflict screen for the note.
            when (action.issue) {
                SyncIssue.CONFLICT -> startActivity(Intent(this, ResolveConflictActivity::class.java).putExtra("noteId", action.noteId))
            }
        } else editSelectedNote()
    }

    /**
     * A list entry was clicked: a note opens in the editor (on a wide screen it is selected and
     * shown beside the list), a notebook is opened. A long tap selects a note; while notes are
     * selected, a tap selects or leaves out another, and a notebook's tap is ignored.
     */
    fun onListAction(action: Any) {
        when (action) {
            is NoteEntry -> if (viewModel.isSelectionMode.value) viewModel.selectionState.toggle(action.id)
                else if (viewModel.isTablet.value == true) launch { viewModel.selectNote(action.id, false) }
                else startActivity(activityIntents.editNoteAtFocus(this, action.id, -1, -1))
            is NoteLongClickedEvent -> viewModel.selectionState.toggle(action.noteId)
            is NotebookEntry -> if (!viewModel.isSelectionMode.value) launch { viewModel.openNote(action.id) }
            // The list's ad banner follows the screen's lifecycle; its fallback opens the remove-ads screen.
            is AdViewCreatedEvent -> {
                adBannerView = action.observer
                lifecycle.addObserver(adBannerView)
            }
            FallbackAdClickedEvent -> {
                analytics.logEvent("Fallback ad tapped")
                pickerLauncher.launch(Intent(this, DisableAdvertisementActivity::class.java))
            }
        }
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
