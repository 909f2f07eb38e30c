/*
 * Robolectric test that opens a Room database of NotesRoomDb under a file name, wraps its DAO in
 * NoteRepositoryImpl, and walks a single note through its whole life. The note is created, read
 * back, counted in its notebook and found by search. It is then trashed, which takes it out of the
 * notebook count and puts it among the trash previews. Finally it is removed for good. The
 * database is closed after each test.
 */
package app.logbook

import android.app.Application
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.notes.events.NoteListeners
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.database.NotesRoomDb
import org.junit.After
import text.normalizeText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NoteRepositoryImplTest {

    /**
     * Main-thread queries are allowed because runBlocking runs the suspend calls on the test
     * thread itself.
     */
    private val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), NotesRoomDb::class.java, "notes.db")
        .allowMainThreadQueries()
        .build()
    // The note DAO stands under folderDao() in NotesRoomDb (DatabaseDefinitionDispatcher branch 5).
    private val store = NoteRepositoryImpl(NoteListeners(), db.folderDao())

    @After
    fun close() = db.close()

    /**
     * One test covers the whole sequence, because each step depends on the state the step before
     * left behind.
     */
    @Test
    fun aCreatedNoteIsReadBackFoundBySearchAndLeavesTheNotebookWhenTrashed() = runBlocking {
        // The normalized columns feed the full-text index; the note updater fills them on save.
        val text = "Buy apples and pears"
        val id = store.createNote(Note(notebookId = 3, title = NoteTitle("Groceries", titleNormalized = normalizeText("Groceries")), content = RawContent(text, normalizeText(text))))

        // The double bang fails the test at once if the created id cannot be read back.
        val stored = store.getNoteById(id.id)!!
        assertEquals("Groceries", stored.title.title)
        assertEquals("Buy apples and pears", (stored.content as RawContent).text)
        assertEquals(1, store.countNotesInNotebook(3))
        // "appl" finds "apples", so a search matches the start of a word. An unrelated word such
        // as "cherries" returns no notes.
        assertEquals(listOf(id.id), store.searchNotes("appl", null, false, emptyList()).map { it.id })
        assertTrue(store.searchNotes("cherries", null, false, emptyList()).isEmpty())

        // Deleting with isTrashed set keeps the row: the count for notebook 3 drops from 1 to 0,
        // yet the note is listed among the trash previews.
        store.deleteNotes(listOf(id), isTrashed = true)
        assertEquals(0, store.countNotesInNotebook(3))
        assertEquals(listOf(id.id), store.getTrashedNotePreviews().map { it.id })

        // Only removeNote takes the note out entirely, after which getNoteById returns null.
        store.removeNote(id.id)
        assertNull(store.getNoteById(id.id))
    }
}
