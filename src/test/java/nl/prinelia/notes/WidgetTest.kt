/*
 * Checks the home-screen widget's row factory, its tap broadcast, notebook pinning and the
 * launcher's create-shortcut result against notes stored through the Koin-provided AppDatabase.
 * Each test accepts the terms first and stops the app afterwards. Activities and services are
 * built by Robolectric directly or from intents that an earlier step started.
 */
package nl.prinelia.notes

import android.content.Intent
import android.content.pm.ShortcutManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.activities.CreateShortcutActivity
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.notes.widget.NotesWidget
import nl.prinelia.notes.notes.widget.WidgetService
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

/** The home-screen widget and the shortcuts: a pinned notebook and the launcher's new-note shortcut. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    /**
     * These are getters, so Koin and the application are looked up again on every access rather
     * than captured once when the test instance is created.
     */
    private val koin get() = GlobalContext.get()
    private val app get() = ApplicationProvider.getApplicationContext<NotesApplication>()

    @Before
    fun setUp() = acceptTerms()

    @After
    fun tearDown() = stopApp()

    private fun note(title: String) = runBlocking {
        // Creates a note whose text is "text of " followed by the title, and returns the id the
        // database assigned to it.
        koin.get<AppDatabase>().createNote(note(title, "text of $title", Timestamp.now())).id
    }

    @Test
    fun theWidgetListsTheNotesAndATapOpensOne() {
        val groceries = note("Groceries")
        note("Ideas")
        // Creates the widget service without binding it and asks it for the row factory that the
        // widget host would use.
        val rows = Robolectric.buildService(WidgetService::class.java).create().get().onGetViewFactory(Intent())
        // Loads the notes into the factory; count and the rows are read only after this call.
        rows.onDataSetChanged()
        val titles = (0 until rows.count).map {
            // Inflates each RemoteViews into a FrameLayout parent to read the title it shows.
            rows.getViewAt(it).apply(app, FrameLayout(app)).findViewById<TextView>(R.id.note_title)!!.text.toString()
        }
        // The comparison uses sets, so the widget's row order is not checked.
        assertEquals(setOf("Groceries", "Ideas"), titles.toSet())

        // A tap fills the widget's "viewNote" broadcast with the row's note id; the notes screen opens it.
        NotesWidget().onReceive(app, Intent(app, NotesWidget::class.java).setAction("viewNote")
            .putExtra("id", rows.getItemId(titles.indexOf("Groceries"))))
        // The broadcast starts the notes screen from the application context, so the started
        // intent is taken from the application's shadow.
        val notes = Robolectric.buildActivity(NotesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        assertEquals(groceries, notes.viewModel.currentNoteId.value)
    }

    @Test
    fun aPinnedNotebookOpensFromItsShortcutAndTheLauncherGetsANewNoteShortcut() {
        val work = createNotebook("Work")
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        openNotebook(notes, "Work")
        tapInOverflow(notes, "Pin to home screen")
        // single requires exactly one pinned shortcut, labelled with the notebook's name.
        val pinned = app.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        assertEquals("Work", pinned.shortLabel)
        val fromShortcut = Robolectric.buildActivity(NotesActivity::class.java, pinned.intent).setup().get()
        idle()
        assertEquals(work, fromShortcut.viewModel.currentNotebook.value!!.id.value)

        // The launcher's "create shortcut" gets a shortcut that opens the editor on a new note.
        val shortcut = Robolectric.buildActivity(CreateShortcutActivity::class.java, Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get()
        // CreateShortcutActivity answers through its result intent, which carries the shortcut's
        // launch intent as a parcelable extra.
        val made = shadowOf(shortcut).resultIntent.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
        assertEquals(EditNoteActivity::class.java.name, made.component!!.className)
    }
}
