/*
 * Runs the template features end to end under Robolectric with the real notes activities and view
 * models. Each test starts the app with or without the paid flag and seeds templates through the
 * Koin-provided DurationFetcher. It then drives the activities by building each one from the
 * intent its predecessor started, and checks the view model's template list or the intents that
 * are launched. Background work only shows up after idle() has drained the main looper, so every
 * step that touches the UI is followed by it.
 */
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
import org.junit.Assert.assertNull
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import org.junit.Assert.assertTrue
import org.robolectric.annotation.Config
import android.widget.Button
import android.widget.TextView
import app.blocks.TitleBlock
import com.android.vending.billing.PlayStoreBilling
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import org.koin.core.context.GlobalContext
import time.Timestamp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.android.controller.ActivityController

/** Templates: written in the template editor, then listed; picked for a new note, and deleted. */
@RunWith(RobolectricTestRunner::class)
class TemplatesTest {

    /**
     * Clears the paid flag that startWithPro sets, so that a later test, such as the unpaid one
     * below, starts without the pro version.
     */
    @After
    fun tearDown() {
        PlayStoreBilling.setPaid(false)
        stopApp()
    }

    /**
     * Runs twenty rounds of draining the main looper and sleeping 50 ms, about one second in all,
     * so work finished off the main thread can post its results back before the next step.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    /** The app started with the pro version bought: the store reports the donation, the notes screen records it. */
    private fun startWithPro(): NotesActivity {
        PlayStoreBilling.setPaid(true)
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        // Marks the terms as accepted, so the notes screen opens straight into its normal state.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        // setup() takes the activity through create, start and resume before idle() lets its
        // loading settle.
        return Robolectric.buildActivity(NotesActivity::class.java).setup().get().also { idle() }
    }

    private fun save(title: String) = runBlocking {
        // Hands a Template with id 0 and the given title to the DurationFetcher from Koin,
        // blocking until it is done. It returns the value of the result, which the tests compare
        // with template ids, and getOrThrow makes a failure end the test.
        GlobalContext.get().get<DurationFetcher>().fetchDuration(Template(TemplateId(0), Timestamp.now(), Timestamp.now(), title, "")).getOrThrow().value
    }

    /** Leaving the template editor with changes asks whether to save them; yes saves, and the list shows the result. */
    private fun leaveSavingAndReload(editing: ActivityController<EditTemplateActivity>, list: ActivityController<TemplatesActivity>) {
        // A back press on an editor with changes brings up the save dialog, which is taken as the
        // latest dialog on the next line.
        editing.get().onBackPressedDispatcher.onBackPressed()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The editor is destroyed and the list is paused and resumed, as happens when the user
        // returns from the editor, before the list is read.
        editing.pause().stop().destroy()
        list.pause().resume()
        idle()
    }

    private fun row(list: TemplatesActivity, title: String): TextView {
        val rows = list.findViewById<RecyclerView>(R.id.templates_recycler)!!
        // Searches only the rows that are currently laid out and casts each one to TextView.
        // single throws if no row, or more than one, has the title.
        return (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.single { it.text == title }
    }

    @Test
    fun aNewTemplateIsSavedWhenLeavingTheEditorAndThenListed() {
        startWithPro()
        val list = Robolectric.buildActivity(TemplatesActivity::class.java).setup()
        idle()
        // The add button only starts the editor. Robolectric does not launch it, so the next line
        // builds it from the started intent.
        list.get().findViewById<android.view.View>(R.id.templates_fabAdd)!!.performClick()
        val editing = Robolectric.buildActivity(EditTemplateActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        idle()
        // Sets the title through the view model rather than by typing, which is enough to count as
        // a change for the save dialog.
        editing.get().viewModel.onTitleChanged("Weekly")
        leaveSavingAndReload(editing, list)
        // Exactly one template is expected, so a duplicate save would also fail the test.
        assertEquals(listOf("Weekly"), list.get().templatesViewModel.templatesLive.value!!.map { it.template.title })
    }

    @Test
    fun theNewNoteMenusTemplateEntryPicksATemplateAndALongTapDeletesOne() {
        val notes = startWithPro()
        // The id of "Weekly" is kept, because the note editor must later receive it as the
        // templateId extra.
        val id = save("Weekly")
        save("Daily")
        // The "templates" key of the new-note menu opens the template list in selection mode.
        notes.onAppAction(FabMenuItem("templates", ColorPainter(Color.Gray), "From template"))
        val picker = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(notes).nextStartedActivity).setup()
        idle()
        // Narrows the shared row helper to the picker; the picker is rebuilt from the view on each
        // call because the list redraws after a delete.
        fun row(title: String) = row(picker.get(), title)
        // A long tap asks first, then deletes the template.
        row("Daily").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Weekly"), picker.get().templatesViewModel.templatesLive.value!!.map { it.template.title })
        // In selection mode a tap opens the editor with the template and closes the picker.
        row("Weekly").performClick()
        val editor = shadowOf(picker.get()).nextStartedActivity
        assertEquals(EditNoteActivity::class.java.name, editor.component!!.className)
        // getLongExtra returns 0 when the extra is missing, and 0 is also the id handed to the
        // Template in save.
        assertEquals(id, editor.getLongExtra("templateId", 0))
        // Picking a template finishes the picker, so that going back from the editor does not land
        // on it again.
        assertEquals(true, picker.get().isFinishing)
    }

    @Test
    @Config(qualifiers = "w960dp-h600dp")
    fun aTappedTemplateOpensInTheTemplateEditorAndIsSavedChanged() {
        startWithPro()
        val id = save("Weekly")
        val list = Robolectric.buildActivity(TemplatesActivity::class.java).setup()
        idle()
        row(list.get(), "Weekly").performClick()
        val editing = Robolectric.buildActivity(EditTemplateActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup()
        idle()
        // The first block must be a TitleBlock; anything else fails the cast.
        assertEquals("Weekly", (editing.get().viewModel.blocksFlow.value.blocks.first() as TitleBlock).content.title)
        // On a large screen the editor is drawn in the card (ScreenContentLambda2), its title among it.
        fun roots(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { roots(it) }?.toList() ?: emptyList())
        // Each ViewRootForTest is a Compose host; its semantics nodes, with merging on, reveal the
        // text it draws.
        val drawn = roots(editing.get().window.decorView).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
        assertTrue(drawn.any { it.config.getOrNull(SemanticsProperties.EditableText)?.text == "Weekly" })
        editing.get().viewModel.onTitleChanged("Monthly")
        leaveSavingAndReload(editing, list)
        // The same template, changed: no second one.
        assertEquals(listOf(id to "Monthly"), list.get().templatesViewModel.templatesLive.value!!.map { it.id to it.template.title })
    }

    @Test
    fun withoutTheProVersionTheListOffersThePurchaseInPlaceOfTheTemplates() {
        // setPaid is not called here, and tearDown has reset it, so the app runs without the pro
        // version.
        val app = ApplicationProvider.getApplicationContext<NotesApplication>()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("acceptedTerms", true).commit()
        val notes = Robolectric.buildActivity(NotesActivity::class.java).setup().get()
        idle()
        save("Weekly")
        notes.onAppAction(FabMenuItem("templates", ColorPainter(Color.Gray), "From template"))
        val list = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(notes).nextStartedActivity).setup().get()
        idle()
        // A template exists, yet the list stays null because it is never loaded without the pro
        // version.
        assertNull(list.templatesViewModel.templatesLive.value)
        assertEquals(View.GONE, list.findViewById<View>(R.id.templates_fabAdd)!!.visibility)
        // The empty-state button leads to settings, where the purchase is offered.
        list.findViewById<Button>(R.id.emptyButton)!!.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }
}
