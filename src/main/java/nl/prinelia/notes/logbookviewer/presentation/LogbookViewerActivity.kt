/*
 * Reads the injected logbook once in onCreate, filters its entries by the intent's extras and
 * writes them as one text block into a single TextView. The text does not update afterwards; a
 * later entry shows only when the activity is created again.
 */
package nl.prinelia.notes.logbookviewer.presentation

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import app.logbook.LogbookContext
import app.sync.NoteIdTarget
import app.sync.NotebookIdTarget
import java.text.DateFormat
import java.util.Date
import nl.prinelia.notes.R
import org.koin.android.ext.android.inject

/**
 * Shows the logbook, oldest entry first: of one note or notebook (extras entityType "note" or
 * "notebook" and entityId), of one kind of action (extra tag, e.g. "Sync"), or all of it.
 */
class LogbookViewerActivity : AppCompatActivity() {
    private val logbook: LogbookContext by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logbook_viewer)
        val entityType = intent.getStringExtra("entityType")
        val entityId = intent.getLongExtra("entityId", -1L)
        val tag = intent.getStringExtra("tag")
        // The first matching case wins. An entityType of note or notebook filters by target id
        // even when tag is set, tag applies only when entityType is neither, and with no extras
        // every entry passes. A missing entityId becomes -1.
        val entries = logbook.entries.toList().filter { entry ->
            when {
                entityType == "note" -> (entry.target as? NoteIdTarget)?.noteId == entityId
                entityType == "notebook" -> (entry.target as? NotebookIdTarget)?.notebookId == entityId
                tag != null -> entry.action.name == tag
                else -> true
            }
        }
        val format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM)
        val text = ActivityCompat.requireViewById<TextView>(this, R.id.logbook_text)
        text.text = if (entries.isEmpty()) {
            getString(R.string.logbook_empty)
        } else {
            entries.joinToString("\n\n") { entry ->
                val time = format.format(Date(entry.datetime * 1000))
                // Adds nothing without a severity; otherwise the severity follows the action after
                // a space.
                val severity = entry.severity?.let { " $it" } ?: ""
                "$time ${entry.action}$severity\n${entry.message}"
            }
        }
    }
}
