package nl.prinelia.notes

import android.os.Looper
import android.view.View
import java.time.Duration
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import org.junit.Assert.assertTrue
import android.widget.Button
import android.widget.EditText
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.LiveData
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import app.logbook.NotebookRepository
import app.notes.list.NoteListContent
import app.notes.ui3.NoteEntry
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.Notebook2
import app.notes2.RawContent
import app.notes3.NoteDetails
import app.ui2.ContentResource
import app.views.BannerState
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.notes.IndexWorker
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.security.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import security.AppLockManager
import text.normalizeText
import time.Timestamp

/** The notes screen's search: what it finds, the snippets it draws, and the notes the lock keeps out. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private val koin get() = GlobalContext.get()

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
    }

    @After
    fun tearDown() = stopApp()

    // Stored as a note from an older version: its text not yet in the search index.
    private fun note(title: String, text: String, notebook: Long = 0L) = runBlocking {
        koin.get<AppDatabase>().createNote(
            Note(createdDate = Timestamp.now(), updatedDate = Timestamp.now(), notebookId = notebook,
                title = NoteTitle(title, titleNormalized = normalizeText(title)), content = RawContent(text, null))
        ).id
    }

    private fun entries(notes: NotesActivity) =
        (((notes.viewModel.noNotesState.value as LiveData<*>).value as? ContentResource)?.content as? NoteListContent)
            ?.items?.filterIsInstance<NoteEntry>().orEmpty()

    private fun nodes(notes: NotesActivity): List<SemanticsNode> {
        // Frames come as the clock goes on: the screen draws what changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        return roots(notes.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    }

    private fun texts(notes: NotesActivity) = nodes(notes).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    // A click on the button that the screen labels [label].
    private fun click(notes: NotesActivity, label: String) {
        nodes(notes).first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true }
            .config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun search(notes: NotesActivity, query: String): List<NoteEntry> {
        notes.onAppAction(query)
        idle()
        return entries(notes)
    }

    @Test
    fun titlesAreFoundAtOnceAndTextsOnceIndexedWithTheHitsInBold() {
        note("Story ideas", "none yet")
        note("Apple", "An apple a day, and a long story about the orchard behind the old farm house near the river bend where it grew")
        note("banana", "Yellow")
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        tap(notes, "Search")
        assertEquals(listOf("Story ideas"), search(notes, "story").map { it.title })

        // The daily IndexWorker puts the older notes' texts in the index: made by the app's worker
        // factory and run as WorkManager runs it (with the ad SDK's manifest entry, WorkManager's
        // scheduler takes the host for a secondary process and runs no work by itself).
        assertEquals(ListenableWorker.Result.success(), runWorker(IndexWorker::class.java, "indexing"))

        val found = search(notes, "").let { search(notes, "story") }
        assertEquals(setOf("Story ideas", "Apple"), found.map { it.title }.toSet())
        // The snippet starts a little before the first hit and is cut at a word, the hit in bold.
        val snippet = found.single { it.title == "Apple" }.noteText
        assertEquals("\u2026and a long story about the orchard behind the old farm house near the river bend\u2026", snippet.text)
        val bold = snippet.spanStyles.single { it.item.fontWeight == FontWeight.Bold }
        assertEquals("story", snippet.text.substring(bold.start, bold.end))
        // Typed with a capital, the query bolds the same word.
        val typed = search(notes, "Story").single { it.title == "Apple" }.noteText
        assertEquals(bold.start until bold.end, typed.spanStyles.single { it.item.fontWeight == FontWeight.Bold }.let { it.start until it.end })
    }

    @Test
    fun lockedNotesAreNotSearchedUntilTheBannersUnlockIsGivenThePin() {
        // A PIN is set and the app is locked, as on a start after the PIN was set.
        koin.get<AppLockManager>().apply { setPassword("1234", true); lockApp() }
        val secret = runBlocking { koin.get<NotebookRepository>().insert(Notebook2(title = "Secret", isLocked = true, created = Timestamp.now())).id }
        note("Plans", "a holiday plan")
        note("Secret plans", "the hidden plan", secret)
        val locked = note("Own plans", "my locked plan")
        runBlocking { koin.get<AppDatabase>().setNoteLocked(locked, true) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        tap(notes, "Search")
        assertEquals(listOf("Plans"), search(notes, "plans").map { it.title })
        val banner = (notes.viewModel.itemsLoader.value as LiveData<*>).value as BannerState
        assertEquals(R.string.search_locked_notes_hidden, banner.messageResId)

        banner.buttonAction!!.invoke(notes)
        val ask = shadowOf(notes).nextStartedActivityForResult
        val login = Robolectric.buildActivity(LoginActivity::class.java, ask.intent).setup().get()
        login.requireViewById<EditText>(R.id.txtPass).setText("1234")
        login.requireViewById<Button>(R.id.button_login).performClick()
        shadowOf(notes).receiveResult(ask.intent, shadowOf(login).resultCode, null)
        idle()
        assertEquals(setOf("Plans", "Secret plans", "Own plans"), entries(notes).map { it.title }.toSet())
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    fun aNoteShownFromTheSearchCarriesEveryHitOfItsText() {
        note("Story time", "Once a story, then another Story")
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        tap(notes, "Search")
        notes.onListAction(search(notes, "story").single())
        idle()
        val shown = ((notes.viewModel.exportState.value as LiveData<*>).value as ContentResource).content as NoteDetails
        assertEquals(listOf(7 until 12, 27 until 32), shown.hits!!.matches.map { it.charStart until it.charEnd })

        // The note's search navigator steps through them, round from the last to the first.
        assertTrue("1/2" in texts(notes))
        click(notes, "Next hit")
        assertTrue("2/2" in texts(notes))
        click(notes, "Next hit")
        assertTrue("1/2" in texts(notes))
        click(notes, "Previous hit")
        assertTrue("2/2" in texts(notes))
    }
}
