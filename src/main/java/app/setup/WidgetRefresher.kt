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

    override fun onAdded(id: Long, type: ChangeType) {
    }

    override fun onReset() {
    }

    /**
     * Every change refreshes all widgets. id and type do not narrow which widgets
     * update.
     */
    override fun onChanged(id: Long, type: ChangeType) {
        updateWidgets()
    }

    fun updateWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(application)
        val thisWidget = ComponentName(application, NotesWidget::class.java)
        // With no widgets placed, this array is empty and the notify call updates nothing.
        val appIds = appWidgetManager.getAppWidgetIds(thisWidget)
        // Only the list data is invalidated, so each widget's collection reloads without
        // rebuilding its layout.
        appWidgetManager.notifyAppWidgetViewDataChanged(appIds, R.id.listview)
    }
}
