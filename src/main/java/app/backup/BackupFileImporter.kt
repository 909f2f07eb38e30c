package app.backup

/** The backup agent's importer is the app's backup importer. */
typealias BackupFileImporter = BackupImporter
