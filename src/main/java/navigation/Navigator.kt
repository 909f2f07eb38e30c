package navigation

import android.content.Context
import android.content.Intent
import nl.prinelia.notes.notes.main.NotesActivity

/** Intents to the app's screens, as the editor's handlers ask for them. */
object Navigator {
    /** The notes screen, for the note [noteId]. */
    fun createNotesIntent(context: Context, noteId: Long): Intent =
        Intent(context, NotesActivity::class.java).putExtra("noteId", noteId)
}
