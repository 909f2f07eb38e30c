package nl.prinelia.notes.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_web_version_promotion.*

import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.DialogHelper

class WebVersionPromotionActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            return Intent(context, WebVersionPromotionActivity::class.java)
        }
    }

    @Inject lateinit var db: NotesDb

    override fun inject() {
        Dagger.getComponent().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_version_promotion)
        setDisplayHomeAsUpEnabled(true)

        // Long-pressing the screenshot offers to clear the synced status of all notes
        screenshot.setOnLongClickListener {
            // A hidden long-press action. Its texts are literal strings rather than resources.
            MaterialDialog.Builder(this)
                .title("Warning!")
                .content("Clear synced status for all notes?")
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive { _, _ ->
                    db.notes.removeSyncStatusFromAllNotes()
                    DialogHelper.showToast(this, "Done")
                }
                .show()

            // Returning true consumes the long press, so no regular click follows.
            true
        }
    }

}
