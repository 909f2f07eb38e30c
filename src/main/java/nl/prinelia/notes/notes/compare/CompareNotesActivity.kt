/*
 * Loads two notes by the ids passed in the launching intent's extras and computes buildDiff of
 * their texts off the main thread. It then fills two preview panels: the first shows the first
 * note's plain text, the second shows the diff string rendered as HTML.
 */
package nl.prinelia.notes.notes.compare

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.text.HtmlCompat
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.prinelia.notes.R
import shared.app.core.BaseActivity
import shared.app.core.infra.AppDispatchers
import shared.app.core.infra.injection.AppComponentHolder
import shared.app.core.notes.NoteRepository
import javax.inject.Inject

/**
 * Shows the diff between two notes.
 */
class CompareNotesActivity : BaseActivity() {

    @Inject
    lateinit var notesRepository: NoteRepository

    override fun inject() {
        AppComponentHolder.instance!!.component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compare_notes)
        setDisplayHomeAsUp(true)
        supportToolbar!!.setToolbarTitle("Compared notes")

        // Bundle.getLong returns 0 for an absent key, but absent extras throw here.
        val note1Id = intent.extras!!.getLong("note1")
        val note2Id = intent.extras!!.getLong("note2")
        val progress = findViewById<ProgressBar>(R.id.progress)
        progress.visibility = View.VISIBLE

        launch {
            val note1 = notesRepository.getNote(note1Id)!!
            val note2 = notesRepository.getNote(note2Id)!!
            // A null note text is treated as an empty string before diffing.
            val text1 = note1.text.orEmpty()
            val text2 = note2.text.orEmpty()

            // Diffing runs on the default dispatcher so large texts don't block the UI; views are
            // only touched after it returns.
            val diff = withContext(AppDispatchers.default) {
                buildDiff(
                    ctx = this@CompareNotesActivity,
                    oldText = text1,
                    newText = text2
                )
            }

            // Both panels share child ids, so title and text are looked up inside each container.
            findViewById<LinearLayout>(R.id.note1_preview).run {
                findViewById<TextView>(R.id.title).text = note1.title
                findViewById<TextView>(R.id.text).text = note1.text
            }
            findViewById<LinearLayout>(R.id.note2_preview).run {
                findViewById<TextView>(R.id.title).text = note2.title
                findViewById<TextView>(R.id.text).text = HtmlCompat.fromHtml(
                    diff,
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            }
            // Hidden only after both panels are filled.
            progress.visibility = View.GONE
        }
    }
}
