package app.setup

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import app.notes.events.ChangeType
import app.notes.events.NoteListener
import nl.prinelia.notes.R
import nl.prinelia.notes.notes.widget.NotesWidget

/**
 * Refreshes notes widgets when notes change.
 */
class WidgetRefresher(private val application: Application) : NoteListener {

    override fun onNotesChanged(noteId: Long, changeType: ChangeType) {
    }

    override fun onNoteDeleted() {
    }

    /**
     * Every change refreshes all widgets. noteId and changeType do not narrow which widgets
     * update.
     */
    override fun updateWidgetsForNote(noteId: Long, changeType: ChangeType) {
        updateWidgets()
    }

    override fun updateWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val thisWidget = ComponentName(application, NotesWidget::class.java)
        // With no widgets placed, this array is empty and the notify call updates nothing.
        val appIds = appWidgetManager.getAppWidgetIds(thisWidget)
        // Only the list data is invalidated, so each widget's collection reloads without
        // rebuilding its layout.
        appWidgetManager.notifyAppWidgetViewDataChanged(appIds, R.id.notesListView)
    }
}
