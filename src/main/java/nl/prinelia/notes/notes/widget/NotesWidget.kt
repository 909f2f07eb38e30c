/*
 * Runs the home-screen notes widget. onUpdate wires each widget's title, action button and list
 * rows to broadcasts aimed back at this class. onReceive turns those broadcasts into activity
 * launches. The list rows come from WidgetService, and each row fills a note id into the shared
 * click template.
 */
package nl.prinelia.notes.notes.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import app.analytics.Analytics
import app.datetime.DateTimeUtils
import app.richcontent.AppHelpers
import app.setup.ActivityIntents
import nl.prinelia.notes.R
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Widget showing a list of notes.
 */
class NotesWidget : AppWidgetProvider(), KoinComponent {

    private val noteEditorProvider: ActivityIntents by inject()
    private val analytics: Analytics by inject()
    /**
     * Overriding getKoin makes both lazy injections above resolve against the instance from
     * AppHelpers, on first use rather than at construction.
     */
    override fun getKoin(): Koin = AppHelpers.getKoinInstance()

    /**
     * Android calls onDisabled when the last widget instance is removed and onEnabled when the
     * first is placed, so each logs once per transition, not once per widget.
     */
    override fun onDisabled(context: Context) {
        // Log event
        analytics.logEvent("Disabled widget")
    }

    override fun onEnabled(context: Context) {
        // Log event
        analytics.logEvent("Enabled widget")
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The superclass routes the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the custom actions below are matched only after that.
        super.onReceive(context, intent)
        when (intent.action) {
            "viewNote" -> {
                // A missing extra yields -1 and the tap is ignored; any id of 0 or above,
                // including 0, opens the note viewer.
                val noteId = intent.getLongExtra("id", -1L)
                if (noteId > -1) {
                    // Display note
                    val viewNoteIntent = DateTimeUtils.viewNoteIntent(context, noteId)
                    // A broadcast receiver has no task of its own, so the activity is started in a
                    // new task; assigning flags also replaces any flags set on the returned
                    // intent.
                    viewNoteIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(viewNoteIntent)
                }
            }
            "createNote" -> {
                // Create note
                val newNoteIntent = noteEditorProvider.newNoteInNotebook(context, DEFAULT_ID.toLong())
                newNoteIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(newNoteIntent)
            }
            "openApp" -> {
                // Open notes screen
                val mainIntent = DateTimeUtils.viewNoteIntent(context, DEFAULT_ID.toLong())
                mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(mainIntent)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Loop through widgets
        for (appWidgetId in appWidgetIds) {
            // Open notes list
            val mainIntent = Intent(context, NotesWidget::class.java)
            mainIntent.action = "openApp"
            // Each intent's own URI, which includes its action, becomes its data, so the three
            // PendingIntents stay distinct under intent matching even though all use request code
            // 0 with FLAG_UPDATE_CURRENT.
            mainIntent.data = Uri.parse(mainIntent.toUri(Intent.URI_INTENT_SCHEME))
            val openAppIntent = PendingIntent.getBroadcast(
                context,
                0,
                mainIntent,
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Create note
            val createNoteIntent = Intent(context, NotesWidget::class.java)
            createNoteIntent.action = "createNote"
            createNoteIntent.data = Uri.parse(createNoteIntent.toUri(Intent.URI_INTENT_SCHEME))
            val createNotePendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                createNoteIntent,
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

            // View note
            val viewNoteIntent = Intent(context, NotesWidget::class.java)
            viewNoteIntent.action = "viewNote"
            viewNoteIntent.data = Uri.parse(viewNoteIntent.toUri(Intent.URI_INTENT_SCHEME))
            // Unlike the other two, this template is mutable on API 31 and above, because list
            // rows must merge their fill-in extras, such as the id read in onReceive, into it.
            val pendingViewNoteIntent = PendingIntent.getBroadcast(
                context,
                0,
                viewNoteIntent,
                if (Build.VERSION.SDK_INT >= 31) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Get view
            val view = RemoteViews(
                context.packageName, R.layout.notes_widget
            )

            // Configure view
            view.setOnClickPendingIntent(R.id.btn_app_title, openAppIntent)
            view.setOnClickPendingIntent(R.id.btn_action, createNotePendingIntent)
            val serviceIntent = Intent(context, WidgetService::class.java)
            view.setRemoteAdapter(R.id.listview, serviceIntent)
            view.setPendingIntentTemplate(R.id.listview, pendingViewNoteIntent)
            // The system shows the empty view whenever the adapter supplied through WidgetService
            // has no rows.
            view.setEmptyView(R.id.listview, android.R.id.empty)

            // Update appWidget
            appWidgetManager.updateAppWidget(appWidgetId, view)
        }
    }

    companion object {
        private const val DEFAULT_ID = 0
    }
}
