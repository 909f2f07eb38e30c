/*
 * Robolectric tests that drive the notebooks screen through its view model, and the notes screen's
 * edit dialog through its widgets, checking the listed titles, parents and delete outcomes. Before
 * each test, setUp inserts three notebooks through the Koin-provided NotebookRepository and keeps
 * their ids in fields: Work and Home at the root (parent 0), and Projects under Work. Each test
 * starts the activity, calls view-model methods, then calls idle() so results posted to the main
 * looper arrive before shown() or titles() reads the list. tearDown calls stopApp after every
 * test.
 */
package nl.prinelia.notes

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import app.notes.ui.EditNotebookDialog
import nl.prinelia.notes.notes.main.NotesActivity
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.logbook.NotebookRepository
import app.notebook.model.NotebooksScreenViewData
import app.flow.DeleteMethod
import app.flow.TrashCleanup
import app.notes.ui.NotebooksViewModel
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.Notebook2
import app.ui.common.PromptInfo
import security.AppLockManager
import domain.AppDatabase
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertTrue
import app.ui2.ContentResource
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.notebooks.presentation.NotebooksActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import time.Timestamp

/** The notebooks screen, started as the notes screen's "manage notebooks" starts it. */
@RunWith(RobolectricTestRunner::class)
class NotebooksScreenTest {

    /**
     * A getter, so GlobalContext is read again on each use and resolves from whatever Koin context
     * is current for the running test.
     */
    private val koin get() = GlobalContext.get()
    /**
     * Filled in by setUp. Until then it is 0, which is also the parent id used for root-level
     * notebooks.
     */
    private var work = 0L
    private var projects = 0L
    private var home = 0L

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // commit writes synchronously, so the flag is stored before any activity is built in the
        // test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        // runBlocking is needed because notebook() suspends. Projects must come after Work, since
        // it takes Work's returned id as its parent.
        runBlocking {
            work = notebook("Work", 0L)
            projects = notebook("Projects", work)
            home = notebook("Home", 0L)
        }
    }

    @After
    fun tearDown() = stopApp()

    /**
     * Inserts through the repository and returns the id of the stored notebook. A parent of 0L
     * places it at the root.
     */
    private suspend fun notebook(title: String, parent: Long) =
        koin.get<NotebookRepository>().insert(Notebook2(title = title, parentId = parent, created = Timestamp.now())).id

    /**
     * Creates a note in the given notebook and returns its id, which the delete test later looks
     * up again.
     */
    private suspend fun note(title: String, notebook: Long) =
        koin.get<AppDatabase>().createNote(Note(notebookId = notebook, title = NoteTitle(title))).id

    /**
     * Pumps the main looper 20 times with a 50 ms sleep between passes, about a second in all, so
     * results from other threads have time to be posted and run.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /**
     * The casts throw if the view model's refreshing value is not yet content, so callers idle
     * before reading.
     */
    private fun shown(activity: NotebooksActivity) =
        (NotebooksActivity.getViewModel(activity).refreshing.value as ContentResource).content as NotebooksScreenViewData

    private fun titles(activity: NotebooksActivity) = shown(activity).notebooks.map { it.title }

    /**
     * setup() takes the activity through create, start and resume. idle() then lets the first load
     * land before the activity and its view model are returned together.
     */
    private fun start(): Pair<NotebooksActivity, NotebooksViewModel> {
        val screen = Robolectric.buildActivity(NotebooksActivity::class.java).setup().get()
        idle()
        return screen to NotebooksActivity.getViewModel(screen)
    }

    // What the dialog's parent picker offers.
    private fun parentChoice(vm: NotebooksViewModel, title: String) =
        runBlocking { (vm.dialog.value!!.parentPickerInfo as PromptInfo.Parent).choices.first() }.single { it.title == title }

    @Test
    fun listsTheNotebooksAsATree() {
        val (screen, _) = start()
        // Each parent is followed by its children.
        assertEquals(listOf("Home", "Work", "Projects"), titles(screen))
        // The child flags line up with the order above: only Projects, third, sits under a parent.
        assertEquals(listOf(false, false, true), shown(screen).notebooks.map { it.isChild })
    }

    @Test
    fun createsANotebookUnderTheChosenParentButNotWithoutAName() {
        val (screen, vm) = start()
        // Opening the create dialog fills vm.dialog, which the assertions below read.
        vm.onCreateNotebookClick()
        idle()
        // A new notebook starts under the root.
        assertEquals(null, vm.dialog.value!!.notebook)
        assertEquals(R.string.new_notebook, vm.dialog.value!!.dialogTitle)
        // The preset parent is the root, whose id value is 0.
        assertTrue(vm.dialog.value!!.parent!!.id.value == 0L)

        // Without a name the dialog stays open and says a title is needed.
        vm.createNotebook(0L, "  ", vm.dialog.value!!.parent)
        idle()
        // The blank title "  " is refused. The dialog value stays non-null and carries the
        // title-required message, and the list is unchanged.
        assertEquals(R.string.edit_notebook_title_required, vm.dialog.value!!.onSaveResultTextResId)
        assertEquals(listOf("Home", "Work", "Projects"), titles(screen))

        // An id of 0L creates a notebook. parentChoice takes the Work entry from the picker's
        // choices and fails unless exactly one matches.
        vm.createNotebook(0L, "Ideas", parentChoice(vm, "Work"))
        idle()
        // A successful save clears the dialog value to null.
        assertEquals(null, vm.dialog.value)
        // Ideas appears right after Work, ahead of Projects, as a second child of Work.
        assertEquals(listOf("Home", "Work", "Ideas", "Projects"), titles(screen))
    }

    @Test
    fun renamesANotebookAndMovesItUnderAnotherParent() {
        val (screen, vm) = start()
        // Editing fills the dialog with the notebook's own title and its current parent.
        vm.onEditNotebookClick(projects)
        idle()
        assertEquals("Projects", vm.dialog.value!!.notebook!!.title)
        assertEquals("Work", vm.dialog.value!!.parent!!.title)

        // Passing the existing id renames the notebook rather than adding one. Moving it under
        // Home leaves Work with no children, hence the order Home, Plans, Work.
        vm.createNotebook(projects, "Plans", parentChoice(vm, "Home"))
        idle()
        assertEquals(listOf("Home", "Plans", "Work"), titles(screen))
    }

    @Test
    fun deletingANotebookFollowsTheRulesForItsChildrenAndNotes() {
        val (screen, vm) = start()
        // The notes are added after the screen started: "kept" in Home and "gone" in Projects.
        val (kept, gone) = runBlocking { note("kept", home) to note("gone", projects) }

        // A notebook with notebooks inside is not deleted.
        vm.onDeleteNotebookClick(work, TrashCleanup.UNDECIDED)
        // Work still holds Projects, so only the error message is set and nothing is removed.
        idle()
        assertEquals(R.string.notebook_delete_has_children, vm.errorMessage.value)

        // A notebook with notes asks what becomes of them; moved, they go to the root notebook.
        vm.onDeleteNotebookClick(home, TrashCleanup.UNDECIDED)
        idle()
        // With UNDECIDED and a notebook that holds a note, the view model raises deletedEvent with
        // that notebook's id instead of deleting.
        assertEquals(home, vm.deletedEvent.value!!.notebookId)
        // The second call with MOVE_NOTES deletes Home. The event is then cleared, and the note's
        // notebookId becomes 0, the root.
        vm.onDeleteNotebookClick(home, DeleteMethod.MOVE_NOTES)
        idle()
        assertEquals(R.string.notebook_deleted, vm.errorMessage.value)
        assertEquals(null, vm.deletedEvent.value)
        assertEquals(0L, runBlocking { koin.get<AppDatabase>().getNoteById(kept) }!!.notebookId)

        // Deleted with the notebook, they are gone.
        vm.onDeleteNotebookClick(projects, DeleteMethod.DELETE_NOTES)
        // DELETE_NOTES removes Projects together with its note, so getNoteById returns null. With
        // Home and Projects gone, only Work remains.
        idle()
        assertEquals(null, runBlocking { koin.get<AppDatabase>().getNoteById(gone) })
        assertEquals(listOf("Work"), titles(screen))
    }

    @Test
    fun aLockedNotebookIsNotDeletedWhileTheAppIsLocked() {
        // Inserted locked at the root before the screen starts, so it is part of the first load.
        val secret = runBlocking {
            koin.get<NotebookRepository>().insert(Notebook2(title = "Secret", isLocked = true, created = Timestamp.now())).id
        }
        val (screen, vm) = start()
        // As the notes screen's "lock" does.
        koin.get<AppLockManager>().lockApp()
        // With the app locked, deleting the locked notebook only sets the locked message, and it
        // stays listed.
        vm.onDeleteNotebookClick(secret, TrashCleanup.UNDECIDED)
        idle()
        assertEquals(R.string.notebook_delete_locked, vm.errorMessage.value)
        assertTrue("Secret" in titles(screen))
    }

    @Test
    fun theNotesScreensEditNotebookDialogRenamesAndMovesTheNotebook() {
        // The dialog needs a host's fragment manager, so the notes screen is started first.
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        // As the notes screen's EditNotebookEvent shows it for the open notebook.
        val dialog = EditNotebookDialog().apply {
            // The arguments carry the notebook's id and its current parent's id under the keys
            // notebookId and notebookParentId.
            arguments = Bundle().apply { putLong("notebookId", projects); putLong("notebookParentId", work) }
        }
        dialog.show(notes.supportFragmentManager, "editNotebook")
        idle()
        // Cast to AlertDialog to reach its views and its positive button.
        val view = dialog.requireDialog() as AlertDialog
        val title = view.findViewById<EditText>(R.id.edit_title)!!
        assertEquals("Projects", title.text.toString())
        title.setText("Plans")
        val parents = view.findViewById<Spinner>(R.id.labelspinner)!!
        // Picks the spinner position whose Notebook2 item is titled Home. single throws if none or
        // more than one match.
        parents.setSelection((0 until parents.count).single { (parents.getItemAtPosition(it) as Notebook2).title == "Home" })
        // The positive button saves. idle() lets the write finish before the repository is read
        // back.
        view.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val saved = runBlocking { koin.get<NotebookRepository>().findById(projects) }!!
        // Title and parent are compared together as one pair.
        assertEquals("Plans" to home, saved.title to saved.parentId)
    }
}
