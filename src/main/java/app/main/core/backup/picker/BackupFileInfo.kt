package app.main.core.backup.picker

/** A row of the file browser: name, description, path, last change and whether it is a folder. */
typealias BackupFileInfo = nl.prinelia.notes.backup.BackupFileChooserOption
