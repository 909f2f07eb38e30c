/*
 * Supplies the widget's list view with rows by building a fresh NotesRemoteViewsFactory for each
 * factory request.
 */
package nl.prinelia.notes.notes.widget

import android.content.Intent
import android.widget.RemoteViewsService
import app.richcontent.AppHelpers
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import widget.NotesRemoteViewsFactory

/**
 * Remote views service for the widget list view.
 */
class WidgetService : RemoteViewsService(), KoinComponent {

    override fun getKoin(): Koin = AppHelpers.getKoinInstance()

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        // The second argument is resolved by type from the Koin instance returned by getKoin.
        return NotesRemoteViewsFactory(this, get())
    }
}
