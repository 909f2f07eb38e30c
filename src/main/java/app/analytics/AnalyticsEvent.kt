package app.analytics

/** Names of events logged through Analytics. */
object AnalyticsEvent {
    /** A zipped backup was opened for import. */
    const val ZIP_BACKUP = "Import zip backup"

    /** A plain notesbackup file was imported. */
    const val NOTESBACKUP_FILE = "Import notesbackup file"
}
