package tracking

import app.analytics.Analytics

/**
 * The kind of file an import started from.
 */
enum class ImportSource(val type: String) {
    NOTESBACKUP_FILE(".notesbackup file"),
    ZIP_BACKUP(".notesbackup.zip file")
}

fun Analytics.trackImport(source: ImportSource) {
    logEvent(mapOf("type" to source.type), "Import file")
}
