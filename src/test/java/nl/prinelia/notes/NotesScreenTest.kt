/*
 * Robolectric tests of NotesActivity that drive it through its entry points
 * (onDrawerOptionSelected, onListAction, onAppAction, onDetailAction) and through the tap,
 * tapInOverflow, openNotebook, longTap and drawn helpers. Each test checks what the screen shows,
 * read from the view model's nested LiveData, and what the database holds, read through Koin.
 * setUp stores one Work notebook and four notes with chosen dates, and the sort and selection
 * tests depend on those dates. LoadingWebView and PrintServiceStandIn, declared below the tests,
 * record loaded pages and print job names in companion lists that tearDown clears. Tests
 * configured with sw600dp-w960dp-h600dp read the chosen note from exportState beside the list.
 */
package nl.prinelia.notes

import android.os.Bundle
import android.os.CancellationSignal
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.os.Looper
import androidx.compose.material.SnackbarResult
import app.checklist.ListItem
import app.richcontent.RichContent
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.logbook.NotebookRepository
import app.notes.drawer.FirstEntry
import app.notes.drawer.FourthEntry
import app.notes.drawer.NotebookDrawerOption
import app.notes.drawer.SecondEntry
import app.notes.drawer.FooterEntry
import nl.prinelia.notes.monetization.DisableAdvertisementActivity
import nl.prinelia.notes.pictures.CreatePhotoNoteActivity
import app.notes.drawer.ThirdEntry
import app.notes.list.NoteListContent
import app.notes.ui3.NoteEntry
import app.notes2.Note
import app.notes2.NoteId
import app.notes2.NoteTitle
import app.notes2.Notebook2
import app.notes2.RawContent
import app.notes3.NoteDetails
import app.notes.compare.CompareNotesScreenViewData
import app.notes3.SortedNoteLoader
import app.viewmodel.StateViewModel
import nl.prinelia.notes.comparenotes.presentation.CompareNotesActivity
import app.ui2.ContentResource
import app.ui2.EmptyResource
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.notes.main.NotesActivity
import noteinfo.NoteInfoFragment
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import nl.prinelia.notes.security.SecurityNotConfiguredDialogFragment
import nl.prinelia.notes.docs.HelpActivity
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity
import app.ui.screen.NavIcon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import fabmenu.FabMenuItem
import app.noteslist.events.NoteLongClickedEvent
import nl.prinelia.notes.notes.templates.TemplatesActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import androidx.core.content.pm.ShortcutManagerCompat
import security.AppLockManager
import nl.prinelia.notes.security.LoginActivity
import text.normalizeText
import time.Timestamp

/** The notes screen after onboarding: notebooks and notes from notes.db, as NotesActivity shows them. */
@RunWith(RobolectricTestRunner::class)
class NotesScreenTest {

    private val koin get() = GlobalContext.get()
    /**
     * The Work notebook's id, set in setUp. It stays 0, the root id, until then.
     */
    private var work = 0L

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // Committed synchronously, so the flag is in place before any activity in the test starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        // Worked dates: Root note is created at 1; banana is created at 10 and updated at 40;
        // Apple is created at 20; cherry is created at 30. By update time, newest first, that
        // gives banana (40), cherry (30), Apple (20).
        runBlocking {
            work = notebook("Work", 0L)
            note("Root note", 0L, created = 1)
            // Created in one order, changed in another, titles in mixed case.
            note("banana", work, created = 10, updated = 40)
            note("Apple", work, created = 20)
            note("cherry", work, created = 30)
        }
    }

    @After
    fun tearDown() {
        stopApp()
        // Both lists live in companion objects and outlive a test. Clearing them keeps the print
        // tests' single() and size checks limited to their own entries.
        LoadingWebView.pages.clear()
        PrintServiceStandIn.jobs.clear()
    }

    /**
     * Adds a notebook and returns its id. A parent of 0L places it at the root.
     */
    private suspend fun notebook(title: String, parent: Long) =
        koin.get<NotebookRepository>().insert(Notebook2(title = title, parentId = parent, created = Timestamp.now())).id

    /**
     * Dates are given in epoch seconds, and updated defaults to created. The text defaults to
     * "text of <title>", which the preview, print and info tests later look for.
     */
    private suspend fun note(title: String, notebook: Long, created: Long, updated: Long = created, text: String = "text of $title") =
        koin.get<AppDatabase>().createNote(
            Note(createdDate = Timestamp.fromEpochSeconds(created), updatedDate = Timestamp.fromEpochSeconds(updated),
                notebookId = notebook, title = NoteTitle(title, titleNormalized = normalizeText(title)),
                content = RawContent(text, null))
        ).id

    // Room runs the queries on its own threads; their results come back through the main looper.
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * noNotesState holds a LiveData whose own value is the list state, either a ContentResource or
     * an EmptyResource.
     */
    private fun shown(activity: NotesActivity) = (activity.viewModel.noNotesState.value as LiveData<*>).value

    /**
     * Keeps only NoteEntry items, dropping any other kind of list item.
     */
    private fun entries(activity: NotesActivity) =
        ((shown(activity) as ContentResource).content as NoteListContent).items.filterIsInstance<NoteEntry>()

    private fun titles(activity: NotesActivity) = entries(activity).map { it.title }

    /** A locked notebook "Secret" holding the note "hidden". */
    private fun lockedNotebook() = runBlocking {
        // Stores a locked root-level notebook, adds "hidden" (created at 50) to it through also,
        // and returns the notebook's id.
        koin.get<NotebookRepository>().insert(Notebook2(title = "Secret", isLocked = true, created = Timestamp.now())).id
            .also { note("hidden", it, created = 50) }
    }

    @Test
    fun browsingNotebooksSortModesAndLayouts() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // At start the root notebook is shown, which holds only the root note.
        assertEquals(listOf("Root note"), titles(notes))

        // The drawer's notebook shows its notes, by title by default.
        openNotebook(notes, "Work")
        assertEquals(listOf("Apple", "banana", "cherry"), titles(notes))

        // The bar's Sort and View menus: another order, the grid, the preview.
        tap(notes, "Sort")
        tap(notes, "Recently updated first")
        // Newest update first: banana (40), cherry (30), Apple (20).
        assertEquals(listOf("banana", "cherry", "Apple"), titles(notes))

        tap(notes, "View")
        tap(notes, "Grid")
        // The grid sets the list content's compact flag.
        assertTrue(((shown(notes) as ContentResource).content as NoteListContent).compact)

        // The preview is on at first; off, the notes show their titles alone; on again, with dates.
        assertEquals("text of banana", entries(notes).first().noteText.text)
        tap(notes, "View")
        tap(notes, "Summary")
        assertEquals("", entries(notes).first().noteText.text)
        tap(notes, "View")
        tap(notes, "Summary")
        // Turned back on, the preview has two lines. Only the second, the note's text, is
        // asserted.
        val preview = entries(notes).first().noteText.text.lines()
        assertEquals(2, preview.size)
        assertEquals("text of banana", preview[1])

        // A note opens in the editor.
        notes.onListAction(entries(notes).first())
        // Opening a note starts EditNoteActivity, with the note's id in the noteId extra.
        val editor = shadowOf(notes).nextStartedActivity
        assertEquals(EditNoteActivity::class.java.name, editor.component!!.className)
        assertEquals(entries(notes).first().id, editor.getLongExtra("noteId", -1))

        // The trash is empty: its empty state.
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        assertTrue(shown(notes) is EmptyResource)
    }

    @Test
    fun theEditorSavesAChangedNoteAndANewNoteInTheShownNotebook() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // Opens Work directly by its id rather than through the drawer's labels.
        notes.onDrawerOptionSelected(NotebookDrawerOption(work))
        idle()
        // The editor the notes screen started gets a title; back saves the note and closes it.
        fun titleInEditor(title: String) {
            // The editor is built from the intent the notes screen started, so it receives the
            // same extras.
            val editing = Robolectric.buildActivity(EditNoteActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
            idle()
            typeTitle(editing.get(), title)
            editing.get().onBackPressedDispatcher.onBackPressed()
            idle()
            assertTrue(editing.get().isFinishing)
            // Destroyed, so its screen doesn't recompose in later tests.
            editing.pause().stop().destroy()
        }
        // Apple is opened and then renamed to Apricot through the editor.
        notes.onListAction(entries(notes).first { it.title == "Apple" })
        titleInEditor("Apricot")
        // A new note from the list's button lands in the shown notebook.
        tap(notes, notes.getString(R.string.new_note))
        titleInEditor("Date")
        val saved = runBlocking { koin.get<AppDatabase>().getNotesInNotebook(work) }
        // Compared as a set, so the stored order does not matter. Apple is now Apricot, and Date
        // was added to Work.
        assertEquals(setOf("Apricot", "banana", "cherry", "Date"), saved.map { it.title.title }.toSet())
    }

    @Test
    fun twoSelectedNotesAreComparedLineByLineAndDeleted() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Work")
        // Long-click events for Apple and cherry select both notes.
        for (title in listOf("Apple", "cherry")) notes.onListAction(NoteLongClickedEvent(entries(notes).single { it.title == title }.id))
        idle()
        // The bar counts the selected notes and offers their actions.
        assertTrue(drawn(notes).any { it.labels() == listOf("2") })
        tap(notes, "Compare notes")
        // The compare screen is built from the intent the selection's action started.
        val compare = Robolectric.buildActivity(CompareNotesActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        // The compare activity's viewModel value is cast to StateViewModel, whose liveState holds
        // the comparison.
        val shown = ((compare.viewModel.value as StateViewModel).liveState.value as ContentResource).content as CompareNotesScreenViewData
        assertEquals("Apple", shown.note1Title)
        assertEquals("cherry", shown.note2Title)
        // The second note's text shows the first's removed line, then its own added one.
        assertEquals(listOf("text of Apple", "text of cherry"), shown.note2Text.text.lines())

        // The selection's delete moves both to the trash; the snackbar's undo puts them back.
        tap(notes, "Delete")
        // Both selected notes leave Work, and the selection flags are cleared.
        assertEquals(listOf("banana"), titles(notes))
        assertEquals(listOf(false), entries(notes).map { it.isSelected })
        // The snackbar text is resolved against the activity's resources before it is compared.
        assertEquals("Notes deleted", notes.viewModel.snackbarTrigger.value!!.text.resolve(notes.resources))
        // ActionPerformed is the snackbar's action being pressed. It brings both notes back.
        notes.onAppAction(SnackbarResult.ActionPerformed)
        idle()
        assertEquals(listOf("Apple", "banana", "cherry"), titles(notes))
    }

    @Test
    fun childNotebooksComeFirstThenTheNotesInTheStoredSortMode() {
        // A child notebook of Work. The loader is called directly here, with no activity involved.
        val sub = runBlocking { notebook("Sub", work) }
        val prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
        val expected = mapOf(
            SortMode.Title to listOf("Apple", "banana", "cherry"),
            SortMode.CreatedDesc to listOf("cherry", "Apple", "banana"),
            SortMode.CreatedAsc to listOf("banana", "Apple", "cherry"),
            SortMode.UpdatedDesc to listOf("banana", "cherry", "Apple"),
            SortMode.UpdatedAsc to listOf("Apple", "cherry", "banana"),
        )
        for ((mode, titles) in expected) {
            // Each mode's int value is committed before the load, which reads the stored mode.
            prefs.edit().putInt("sortModePref", mode.value).commit()
            val entries = runBlocking { koin.get<SortedNoteLoader>().loadSortedNotes(work).getOrThrow() }
            // In every mode, the child notebook Sub comes first.
            assertEquals(sub, (entries.first() as Notebook2).id)
            // mode.name is the assertion message, naming the mode that failed. For example,
            // CreatedAsc gives banana (10), Apple (20), cherry (30), and UpdatedAsc gives Apple
            // (20), cherry (30), banana (40).
            assertEquals(mode.name, titles, entries.drop(1).map { (it as Note).title.title })
        }
    }

    @Test
    fun theDrawerEntriesAndTheTemplateButtonOpenTheirScreens() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The first entry shows the trash; back leaves it for all notes.
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        // isShowingTrash turns true when the first entry is chosen.
        assertTrue(notes.viewModel.isShowingTrash.value)
        notes.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back from the trash returns to the root notebook.
        assertEquals(listOf("Root note"), titles(notes))
        // Each drawer entry starts its own screen. nextStartedActivity takes the started intents
        // one at a time in turn.
        for ((entry, screen) in listOf(SecondEntry to NotebooksActivity::class.java, ThirdEntry to SettingsActivity::class.java,
                FourthEntry to HelpActivity::class.java, FooterEntry to DisableAdvertisementActivity::class.java)) {
            notes.onDrawerOptionSelected(entry)
            assertEquals(screen.name, shadowOf(notes).nextStartedActivity.component!!.className)
        }
        // The photo menu item starts CreatePhotoNoteActivity.
        notes.onAppAction(FabMenuItem("photo", ColorPainter(Color.Gray), "Photo"))
        assertEquals(CreatePhotoNoteActivity::class.java.name, shadowOf(notes).nextStartedActivity.component!!.className)
        // The new-note button's menu: a note from a template is picked in the templates list.
        notes.onAppAction(FabMenuItem("templates", ColorPainter(Color.Gray), "From template"))
        val picker = shadowOf(notes).nextStartedActivity
        assertEquals(TemplatesActivity::class.java.name, picker.component!!.className)
        // The templates list is opened in selection mode, through the boolean selectionMode extra.
        assertTrue(picker.getBooleanExtra("selectionMode", false))
    }

    @Test
    fun aLongTapSelectsNotesAndBackLeavesTheSelectionTheNotebookAndTheScreen() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onDrawerOptionSelected(NotebookDrawerOption(work))
        idle()
        // The first two entries in title order: Apple, then banana.
        val (apple, banana) = entries(notes)
        notes.onListAction(NoteLongClickedEvent(apple.id))
        idle()
        // While notes are selected, a tap selects another instead of opening it.
        notes.onListAction(banana)
        idle()
        // Three entries; the first two are selected.
        assertEquals(listOf(true, true, false), entries(notes).map { it.isSelected })
        // No activity was started, because the tap selected the note instead of opening it.
        assertEquals(null, shadowOf(notes).nextStartedActivity)

        // Back first clears the selection, then leaves the notebook for the root, and then
        // finishes the screen.
        notes.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf(false, false, false), entries(notes).map { it.isSelected })
        notes.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(listOf("Root note"), titles(notes))
        notes.onBackPressedDispatcher.onBackPressed()
        assertTrue(notes.isFinishing)
    }

    @Test
    fun aSelectedNoteMovesToTheNotebookPickedInTheMoveDialog() {
        // Home is created before the screen starts, so the move picker lists it.
        val home = runBlocking { notebook("Home", 0L) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Work")
        // Selects Apple, the first entry by title.
        notes.onListAction(NoteLongClickedEvent(entries(notes).first().id))
        tap(notes, "Move")
        // The move picker is the latest dialog. Its items are compared to the string "Home" to
        // find its position.
        val picker = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        shadowOf(picker).performItemClick((0 until picker.adapter.count).first { picker.adapter.getItem(it) == "Home" })
        idle()
        // The picked notebook opens, holding the moved note.
        assertEquals(listOf("Apple"), titles(notes))
        assertEquals(listOf("Apple"), runBlocking { koin.get<AppDatabase>().getNotesInNotebook(home) }.map { it.title.title })
    }

    @Test
    fun lockingANotebookWithoutAPasswordSaysThatNoLockIsSet() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Work")
        // No password is set in this test, so locking the notebook shows
        // SecurityNotConfiguredDialogFragment.
        tapInOverflow(notes, "Lock notebook")
        assertTrue(notes.supportFragmentManager.fragments.any { it is SecurityNotConfiguredDialogFragment })
    }

    @Test
    fun trashedNotesLeaveTheirNotebookAndTheSearchFindsTheRest() {
        val banana = runBlocking { koin.get<AppDatabase>().getNotesInNotebook(work).single { it.title.title == "banana" }.id }
        // banana is trashed before the screen starts, with the flag true passed to deleteNotes.
        runBlocking { koin.get<AppDatabase>().deleteNotes(listOf(NoteId(banana)), true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onDrawerOptionSelected(NotebookDrawerOption(work))
        idle()
        assertEquals(listOf("Apple", "cherry"), titles(notes))

        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        assertEquals(listOf("banana"), titles(notes))

        // Back leaves the trash for the root notebook; the search finds every notebook's notes, not the trashed one.
        notes.onAppAction(NavIcon.BACK)
        idle()
        assertEquals(listOf("Root note"), titles(notes))
        tap(notes, "Search")
        // An empty search lists notes from every notebook except trashed banana. A set is used
        // because the order isn't checked.
        assertEquals(setOf("Root note", "Apple", "cherry"), titles(notes).toSet())
        // Setting the query to "cher" narrows the results to cherry.
        notes.viewModel.searchQuery.value = "cher"
        idle()
        assertEquals(listOf("cherry"), titles(notes))
    }

    @Test
    fun aLockedNotebookHidesItsNotesWhileTheAppIsLocked() {
        // The lock covers the whole app, as the settings' lock type sets it: the menu offers Lock app.
        koin.get<AppLockManager>().securityPreferences.prefs.edit().putBoolean("lockEntireApp", true).commit()
        // Inserted before the screen starts, so it appears among the notebooks.
        lockedNotebook()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Secret")
        // The app isn't locked yet, so the locked notebook's note shows.
        assertEquals(listOf("hidden"), titles(notes))

        tapInOverflow(notes, "Lock app")
        // After Lock app, Secret's list gives way to the view model's emptyStateTitle.
        assertEquals(notes.viewModel.emptyStateTitle, (shown(notes) as EmptyResource).emptyState)
        // A notebook that isn't locked still shows its notes.
        openNotebook(notes, "Work")
        assertEquals(listOf("Apple", "banana", "cherry"), titles(notes))
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun onAWideScreenTheChosenNoteIsShownBesideTheListAndCanBeTrashedAndRestored() {
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The list's row is seen beside the ad banner; tapped, its note shows.
        tap(notes, "Root note")
        // exportState holds a LiveData whose value is the chosen note's details.
        val detail = (notes.viewModel.exportState.value as LiveData<*>).value as ContentResource
        assertEquals("Root note", (detail.content as NoteDetails).note.title.title)

        // The shown note's info: the sheet loads its title, dates and counts; its button opens the
        // note's logbook.
        tapInOverflow(notes, "Note info")
        val info = notes.supportFragmentManager.fragments.filterIsInstance<NoteInfoFragment>().single()
        assertEquals("Root note", info.viewModel.title.value)
        // Worked example: "text of Root note" has 4 words (text, of, Root, note) and 17 characters
        // (4+1+2+1+4+1+4), counted on the info's last line.
        assertEquals("4 words \u2014 17 characters", info.viewModel.info.value.toString().lines().last())
        // The info button starts LogbookViewerActivity, with the note's id in the entityId extra.
        info.requireView().requireViewById<Button>(R.id.info_button).performClick()
        val logbook = shadowOf(notes).nextStartedActivity
        assertEquals(LogbookViewerActivity::class.java.name, logbook.component!!.className)
        assertEquals((detail.content as NoteDetails).note.id, logbook.getLongExtra("entityId", -1))

        // The shown note's delete moves it to the trash; restored there, it is back.
        tap(notes, "Delete")
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        assertEquals(listOf("Root note"), titles(notes))
        // Opens the trashed note, the trash's only entry.
        notes.onListAction(entries(notes).single())
        idle()
        tap(notes, "Restore")
        // After Restore, the stored note's isTrashed is false.
        assertTrue(runBlocking { koin.get<AppDatabase>().getNoteByTitle("Root note", 0L)!! }.isTrashed.not())
    }

    @Test
    fun selectedTrashedNotesAreDeletedForeverAfterTheQuestionAndTheTrashIsEmptied() {
        // All three Work notes are trashed before the screen starts.
        runBlocking { koin.get<AppDatabase>().deleteNotes(koin.get<AppDatabase>().getNotesInNotebook(work).map { NoteId(it.id) }, true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        for (title in listOf("Apple", "cherry")) notes.onListAction(NoteLongClickedEvent(entries(notes).single { it.title == title }.id))
        idle()
        // In the trash, Delete asks first. The message is read from the dialog's standard message
        // view.
        tap(notes, "Delete")
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete these notes forever?", ask.requireViewById<android.widget.TextView>(android.R.id.message).text.toString())
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Only banana remains, both on screen and among the stored trashed notes.
        assertEquals(listOf("banana"), titles(notes))
        assertEquals(listOf("banana"), runBlocking { koin.get<AppDatabase>().getTrashedNotePreviews() }.map { it.title.title })

        // Emptying the trash asks too; confirmed, the trash is empty.
        tapInOverflow(notes, "Empty trash")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the empty-trash question leaves the trash's empty state.
        idle()
        assertTrue(shown(notes) is EmptyResource)
        assertTrue(runBlocking { koin.get<AppDatabase>().getTrashedNotePreviews() }.isEmpty())
    }

    @Test
    fun aNoteRestoredFromTheTrashLeavesTheSelectionAndADeleteForeverAfterwards() {
        val db = koin.get<AppDatabase>()
        runBlocking { db.deleteNotes(db.getNotesInNotebook(work).map { NoteId(it.id) }, true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // The trash is reached here through openNotebook with the label "Trash".
        openNotebook(notes, "Trash")
        longTap(notes, "Apple")
        tap(notes, "Restore")
        idle()
        // After Restore, no drawn node offers Restore, so the selection is gone.
        assertTrue(drawn(notes).none { "Restore" in it.labels() })
        longTap(notes, "cherry")
        // cherry's Delete asks first, and the positive button below confirms it.
        tap(notes, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Apple stays restored; cherry is gone, banana still in the trash.
        assertEquals(listOf("Apple") to listOf("banana"),
            runBlocking { db.getNotesInNotebook(work).map { it.title.title } to db.getTrashedNotePreviews().map { it.title.title } })
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun aShownNoteLockedWithThePinHidesItsTextUntilThePinIsGiven() {
        // A PIN is set here, so the lock actions go through LoginActivity.
        val lock = koin.get<AppLockManager>()
        lock.setPassword("1234", true)
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        tap(notes, "Root note")
        // Takes the pending for-result intent, runs LoginActivity on it with the PIN, and passes
        // its result code back to the notes screen.
        fun givePin() {
            val ask = shadowOf(notes).nextStartedActivityForResult
            val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
            login.requireViewById<EditText>(R.id.txtPass).setText("1234")
            login.requireViewById<Button>(R.id.button_login).performClick()
            shadowOf(notes).receiveResult(ask.intent, shadowOf(login).resultCode, null)
            idle()
        }
        tap(notes, "More options")
        tap(notes, "Lock note")
        givePin()
        // The stored note is now locked.
        assertTrue(runBlocking { koin.get<AppDatabase>().getNoteByTitle("Root note", 0L)!! }.isLocked)
        // Locked, the shown note's text gives way to the locked note's empty state; its Unlock, with the PIN, shows the text again.
        val detail = { (notes.viewModel.exportState.value as LiveData<*>).value }
        // While locked, the detail pane shows the view model's emptyStateDelete.
        assertEquals(notes.viewModel.emptyStateDelete, (detail() as EmptyResource).emptyState)
        tap(notes, "Unlock")
        givePin()
        // After Unlock and the PIN, the rich content renders the note's plain text again.
        assertEquals("text of Root note", ((detail() as ContentResource).content as NoteDetails).richContent!!.renderPlainText())
        // The menu's lock item again, with the PIN, takes the lock off.
        tap(notes, "More options")
        tap(notes, "Lock note")
        givePin()
        // The same menu item, with the PIN, clears the note's isLocked.
        assertTrue(runBlocking { koin.get<AppDatabase>().getNoteByTitle("Root note", 0L)!! }.isLocked.not())
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun aShownTrashedNoteIsDeletedForeverOnlyOnceTheQuestionIsConfirmed() {
        // The root note is found at root level (0L) and trashed before the screen starts.
        val root = runBlocking { koin.get<AppDatabase>().getNoteByTitle("Root note", 0L)!! }
        runBlocking { koin.get<AppDatabase>().deleteNotes(listOf(NoteId(root.id)), true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onDrawerOptionSelected(FirstEntry)
        idle()
        // Opens the trashed note, the trash's only entry.
        notes.onListAction(entries(notes).single())
        idle()
        // Cancelled, the note stays in the trash; confirmed, it is gone.
        tap(notes, "Delete")
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Delete this note forever?", ask.requireViewById<android.widget.TextView>(android.R.id.message).text.toString())
        // The negative button leaves the note in the trash.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("Root note"), runBlocking { koin.get<AppDatabase>().getTrashedNotePreviews() }.map { it.title.title })
        tap(notes, "Delete")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(runBlocking { koin.get<AppDatabase>().getTrashedNotePreviews() }.isEmpty())
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun aChecklistItemTickedInTheShownNoteIsSaved() {
        // A root-level note whose text has one unticked and one ticked item.
        runBlocking { note("Shopping", 0L, created = 60, text = "[ ] milk\n[x] bread") }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onListAction(entries(notes).single { it.title == "Shopping" })
        idle()
        // The shown note's items with their boxes: milk ticked there, the changed content is saved.
        val shown = { ((notes.viewModel.exportState.value as LiveData<*>).value as ContentResource).content as NoteDetails }
        // The shown note's items are ListItems: milk is unchecked, bread is checked.
        val items = shown().richContent!!.items
        assertEquals(listOf(false, true), items.map { (it as ListItem).checked })
        // Sends back a copy of the items with the first one ticked.
        notes.onDetailAction(RichContent(items.toMutableList().also { it[0] = (it[0] as ListItem).copy(checked = true) }))
        idle()
        val saved = runBlocking { koin.get<AppDatabase>().getNoteByTitle("Shopping", 0L)!! }
        // The change is saved in the same bracket form: both lines now start with "[x]".
        assertEquals("[x] milk\n[x] bread", (saved.content as RawContent).text)
        // The detail pane reloads with both items ticked.
        assertEquals(listOf(true, true), shown().richContent!!.items.map { (it as ListItem).checked })
    }

    @Test
    fun aLockedNotebookOpensWithTheRightPinOnlyFromItsUnlockButton() {
        val lock = koin.get<AppLockManager>()
        // The PIN is set and the app locked before the screen starts.
        lock.setPassword("1234", true)
        lock.lockApp()
        val secret = lockedNotebook()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Secret")
        // A drawn node reads "This notebook is locked".
        assertTrue(drawn(notes).any { "This notebook is locked" in it.labels() })
        // The empty state's Unlock asks for the PIN: a wrong one is refused, the right one opens the notebook.
        tap(notes, "Unlock")
        val ask = shadowOf(notes).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
        val pin = login.requireViewById<EditText>(R.id.txtPass)
        // A wrong PIN shows the wrong-password dialog, and the login screen stays open.
        pin.setText("4321")
        login.requireViewById<Button>(R.id.button_login).performClick()
        assertTrue(login.wrongPasswordDialog!!.isShowing && !login.isFinishing)
        pin.setText("1234")
        login.requireViewById<Button>(R.id.button_login).performClick()
        // The right PIN's result code is handed back to the notes screen.
        shadowOf(notes).receiveResult(ask.intent, shadowOf(login).resultCode, null)
        idle()
        assertEquals(listOf("hidden"), titles(notes))
        // The notebook opens, but it is still marked locked in the repository.
        assertTrue(runBlocking { koin.get<NotebookRepository>().findById(secret) }!!.isLocked)
    }
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp", shadows = [LoadingWebView::class, PrintServiceStandIn::class])
    fun theShownNoteGoesToThePrintServiceOnceItsPageHasLoaded() {
        // Runs with the shadows below and the wide layout, so a note can be shown and printed.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        tap(notes, "Root note")
        tapInOverflow(notes, "Print")
        idle()
        // Exactly one page was loaded, and it holds the note's text.
        assertTrue(LoadingWebView.pages.single().contains("text of Root note"))
        // Exactly one job reached the print service.
        assertEquals(1, PrintServiceStandIn.jobs.size)
    }

    @Test
    @Config(shadows = [LoadingWebView::class, PrintServiceStandIn::class])
    fun theOpenNotebookGoesToThePrintServiceWithAllItsNotes() {
        // The normal layout. Here Print covers the open notebook.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Work")
        tapInOverflow(notes, "Print")
        idle()
        // The single loaded page holds all three of Work's notes.
        assertTrue(listOf("Apple", "banana", "cherry").all { "text of $it" in LoadingWebView.pages.single() })
        assertEquals(1, PrintServiceStandIn.jobs.size)
    }
}

/** The host's part of a WebView: the page it is given reports itself loaded, as on a device. */
@Implements(WebView::class)
class LoadingWebView : ShadowWebView() {
    /**
     * The WebView being shadowed. It is passed to onPageFinished.
     */
    @RealObject
    lateinit var webView: WebView

    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // Loads as the base shadow does, then records the data, with null recorded as an empty
        // string.
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        pages += data.orEmpty()
        // Posted to the main looper, so onPageFinished runs on the next idle rather than inside
        // the load call.
        Handler(Looper.getMainLooper()).post { getWebViewClient().onPageFinished(webView, "about:blank") }
    }

    // The page's print adapter, as the host's WebView gives one.
    @Implementation
    fun createPrintDocumentAdapter(documentName: String?): PrintDocumentAdapter = object : PrintDocumentAdapter() {
        // onLayout and onWrite do nothing, so they never invoke their callbacks.
        override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, callback: LayoutResultCallback?, extras: Bundle?) {}
        override fun onWrite(pages: Array<out PageRange>?, file: ParcelFileDescriptor?, cancel: CancellationSignal?, callback: WriteResultCallback?) {}
    }

    companion object {
        /**
         * Shared by every instance and cleared in tearDown.
         */
        val pages = mutableListOf<String>()
    }
}

/** The device's print service: it keeps the names of the jobs it is given. */
@Implements(PrintManager::class)
class PrintServiceStandIn {
    @Implementation
    fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        // Records the job's name and returns null without using the adapter, so callers get no
        // PrintJob.
        jobs += printJobName
        return null
    }

    companion object {
        /**
         * Shared by every instance and cleared in tearDown.
         */
        val jobs = mutableListOf<String>()
    }
}
