/*
 * Shows a screen about the web version, with a hidden long-press on the screenshot that, after a
 * yes/no dialog, clears the synced status of all notes in the database. inject fetches the
 * database from the app component and is called first in onCreate, so db is set before any
 * listener can use it.
 */
package nl.prinelia.notes.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog

import kotlin.jvm.JvmStatic

import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import app.main.core.util.injection.AppComponent
import app.main.core.util.injection.InjectorHolder
import base.BaseActivity
import nl.prinelia.notes.helpers.DialogHelper

class WebVersionPromotionActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun obtainIntent(context: Context): Intent {
            return Intent(context, WebVersionPromotionActivity::class.java)
        }
    }

    lateinit var db: NotesDb

    /**
     * Looked up on every access rather than cached.
     */
    private val screenshot: ImageView get() = requireViewById(R.id.screenshot)

    fun inject() {
        db = (InjectorHolder.appComponent as AppComponent).databaseProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inject()
        setContentView(R.layout.activity_web_version_promotion)
        setDisplayHomeAsUpEnabled(true)

        // Long-pressing the screenshot offers to clear the synced status of all notes
        screenshot.setOnLongClickListener {
            MaterialDialog(this)
                .title(text = "Warning!")
                .message(text = "Clear synced status for all notes?")
                .negativeButton(R.string.no)
                .positiveButton(R.string.yes, click = { _ ->
                    db.notes.removeSyncStatusFromAllNotes()
                    DialogHelper.showToast(this, "Done")
                })
                .show()

            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

}
