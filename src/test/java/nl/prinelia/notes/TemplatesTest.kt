package nl.prinelia.notes

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import nl.prinelia.notes.feature.editor.EditTemplateActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Templates: written in the template editor, then listed. */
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
}
