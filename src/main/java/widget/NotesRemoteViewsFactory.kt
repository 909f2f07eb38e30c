package widget

import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.notes2.Note
import domain.AppDatabase
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.R

/**
 * Fills the widget's list with the most recently edited notes. A click fills the widget's
 * "viewNote" template with the note's id.
 */
class NotesRemoteViewsFactory(
    private val context: Context,
    private val noteStore: AppDatabase
) : RemoteViewsService.RemoteViewsFactory {

    private var notes: List<Note> = emptyList()

    override fun onCreate() {
    }

    override fun onDataSetChanged() {
        // Runs on a binder thread, so the store may be read blocking here.
        notes = runBlocking { noteStore.getNotesExcludingNotebooks(MAX_NOTES, emptyList()) }
    }

    override fun onDestroy() {
        notes = emptyList()
    }

    override fun getCount(): Int = notes.size

    override fun getViewAt(position: Int): RemoteViews {
        val note = notes[position]
        val view = RemoteViews(context.packageName, R.layout.notes_widget_item)
        view.setTextViewText(R.id.note_title, note.title.title)
        view.setOnClickFillInIntent(R.id.note_title, Intent().putExtra("id", note.id))
        return view
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = notes[position].id

    override fun hasStableIds(): Boolean = true

    companion object {
        private const val MAX_NOTES = 50
    }
}
