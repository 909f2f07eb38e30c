package nl.prinelia.notes

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.recyclerview.widget.RecyclerView
import app.notes2.Template
import app.notes2.TemplateId
import billing.remote.DurationFetcher
import fabmenu.FabMenuItem
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.feature.editor.presentation.EditNoteActivity
import nl.prinelia.notes.notes.main.NotesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import time.Timestamp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Templates: written in the template editor, then listed; picked for a new note, and deleted. */
@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    @After
    fun tearDown() = stopApp()

    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun aNewTemplateIsSavedWhenLeavingTheEditorAndThenListed() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        val list = Robolectric.buildActivity(TemplatesActivity::class.java).setup()
        idle()
        list.get().findViewById<android.view.View>(R.id.templates_fabAdd)!!.performClick()
        val editing = Robolectric.buildActivity(EditTemplateActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        idle()
        editing.get().viewModel.onTitleChanged("Weekly")
        editing.get().onBackPressedDispatcher.onBackPressed()
        idle()
        // Leaving with changes asks whether to save them.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        editing.pause().stop().destroy()
        list.pause().resume()
        idle()
        assertEquals(listOf("Weekly"), list.get().templatesViewModel.templatesLive.value!!.map { it.template.title })
    }

    @Test
    fun theNewNoteMenusTemplateEntryPicksATemplateAndALongTapDeletesOne() {
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        val fetcher = GlobalContext.get().get<DurationFetcher>()
        val id = runBlocking { fetcher.fetchDuration(Template(TemplateId(0), Timestamp.now(), Timestamp.now(), "Weekly", "")).getOrThrow().value }
        runBlocking { fetcher.fetchDuration(Template(TemplateId(0), Timestamp.now(), Timestamp.now(), "Daily", "")) }
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        notes.onAppAction(FabMenuItem("templates", ColorPainter(Color.Gray), "From template"))
        val picker = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
        idle()
        val rows = picker.get().findViewById<RecyclerView>(R.id.templates_recycler)!!
        fun row(title: String) = (0 until rows.childCount).map { rows.getChildAt(it) as android.widget.TextView }.single { it.text == title }
        // A long tap asks first, then deletes the template.
        row("Daily").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Weekly"), picker.get().templatesViewModel.templatesLive.value!!.map { it.template.title })
        // In selection mode a tap opens the editor with the template and closes the picker.
        row("Weekly").performClick()
        val editor = shadowOf(picker.get()).nextStartedActivity
        assertEquals(EditNoteActivity::class.java.name, editor.component!!.className)
        assertEquals(id, editor.getLongExtra("templateId", 0))
        assertEquals(true, picker.get().isFinishing)
    }
}
