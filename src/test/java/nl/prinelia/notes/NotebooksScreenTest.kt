package nl.prinelia.notes

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.logbook.NotebookRepository
import app.notebook.model.NotebooksScreenViewData
import app.notes2.Notebook2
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

    private val koin get() = GlobalContext.get()
    private var work = 0L

    @Before
    fun setUp() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        runBlocking {
            work = notebook("Work", 0L)
            notebook("Projects", work)
            notebook("Home", 0L)
        }
    }

    @After
    fun tearDown() = stopApp()

    private suspend fun notebook(title: String, parent: Long) =
        koin.get<NotebookRepository>().insert(Notebook2(title = title, parentId = parent, created = Timestamp.now())).id

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun shown(activity: NotebooksActivity) =
        (NotebooksActivity.getViewModel(activity).refreshing.value as ContentResource).content as NotebooksScreenViewData

    @Test
    fun listsTheNotebooksAsATree() {
        val screen = Robolectric.buildActivity(NotebooksActivity::class.java).setup().get()
        idle()
        // Each parent is followed by its children.
        assertEquals(listOf("Home", "Work", "Projects"), shown(screen).notebooks.map { it.title })
    }
}
