/*
 * Creates a checklist note with a date-stamped default title, stores it, and then opens the notes
 * screen on it. inject() fills the base class's prefs, analytics and billing plus the repository
 * from the app component. onCreate builds the note and, inside a coroutine, saves it before
 * closing itself and starting NotesActivity with the note's id.
 */
package nl.prinelia.notes.notes

import android.content.Context
import android.content.Intent
import android.os.Bundle
import common.app.core.BaseActivity
import common.app.core.data.Note
import common.app.core.data.NotesRepository
import common.app.core.util.di.AppComponentImpl
import common.app.core.util.di.Injector
import kotlinx.coroutines.launch
import nl.prinelia.notes.notes.main.NotesActivity
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle
import nl.prinelia.notes.R

class CreateChecklistNoteActivity : BaseActivity() {

    /**
     * Assigned in inject(); reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var notesRepository: NotesRepository

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, CreateChecklistNoteActivity::class.java)
        }
    }

    override fun inject() {
        // The cast throws ClassCastException if the registered component is not an
        // AppComponentImpl.
        val injector = Injector.instance.getComponent() as AppComponentImpl
        prefs = injector.prefsProvider.get()
        analytics = injector.analyticsProvider.get()
        billing = injector.billingProvider.get()
        notesRepository = injector.notesRepositoryProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val newTitle = getString(R.string.default_checklist_title)
        // Only the date, in the device locale's long style, so the title text differs by locale.
        val timestamp = LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

        val note =  Note(
            title = "$newTitle $timestamp",
            text = "[checklist]",
            isChecklist = true
        )
        // Runs in the activity's own coroutine scope
        launch {
            // Saving finishes before navigation, so the notes screen opens only after the note is
            // stored.
            notesRepository.saveNote(note)

            // Finishing first means Back from the notes screen does not return to this screen.
            finish()
            startActivity(NotesActivity.createIntent(this@CreateChecklistNoteActivity, note.id))
        }
    }
}
