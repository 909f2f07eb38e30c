package app.datetime

import android.content.Context
import android.content.Intent
import android.view.View
import nl.prinelia.notes.notes.main.NotesActivity

object DateTimeUtils {

    /**
     * Opens the notes screen on the note with this id; NotesActivity selects only ids above 0,
     * so 0 just opens the notes screen.
     */
    @JvmStatic
    fun viewNoteIntent(context: Context, noteId: Long): Intent {
        val intent = Intent(context, NotesActivity::class.java)
        intent.putExtra("noteId", noteId)
        intent.action = Intent.ACTION_VIEW
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        return intent
    }

    /** Runs [action] on each click of [view]. */
    @JvmStatic
    fun setOnClick(view: View, action: () -> Unit) {
        view.setOnClickListener { action() }
    }
}
