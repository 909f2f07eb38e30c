/*
 * Picks an importer for the URI and hands it the source. File URIs are routed by path suffix to
 * the text, XML or JSON backup importer, and each choice is logged to analytics first. Content
 * URIs are always read as a JSON backup through the content resolver. Unsupported suffixes and
 * other schemes are only logged, and nothing is imported.
 */
package nl.prinelia.notes.backup

import android.content.Context
import android.net.Uri
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.NotesDb
import timber.log.Timber
import java.io.File
import java.io.FileNotFoundException

fun importFile(context: Context, db: NotesDb, uri: Uri) {
    if ("file" == uri.scheme) {
        val path = uri.path
        val importer: Importer
        when {
            path.endsWith(".txt") -> {
                importer = TxtImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.TXT_FILE)
            }
            path.endsWith(".xml") -> {
                importer = XmlImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.XML_FILE)
            }
            path.endsWith(".notesbackup") -> {
                importer = JsonImporter()
                AnalyticsManager.trackImportFile(Importer.ImportFileType.NOTESBACKUP_FILE)
            }
            else -> {
                Timber.e("Unsupported file format.")
                return
            }
        }

        importer.parse(context, db, file = File(path))
    } else if ("content" == uri.scheme) {
        // Content URIs have no suffix to check, so the stream is taken to be a .notesbackup JSON
        // backup and no analytics event is sent.
        val importer = JsonImporter()
        try {
            val inputStream = context.contentResolver.openInputStream(uri)
            if (inputStream == null) {
                Timber.e("Null inputStream.")
                return
            }
            importer.parse(context, db, inputStream)
        } catch (e: FileNotFoundException) {
            Timber.e(e, "Couldn't find file to import.")
        }
    } else {
        Timber.e("Unknown URI")
    }
}
