/*
 * Imports one backup through BackupImporter and reports the outcome by posting an
 * ImportResultToastRunnable to the handler, so the toast runs on the handler's thread. The codes
 * passed are 0 for an empty backup file, 1 for success and 2 for failure, which match that
 * runnable's branches.
 */
package app.backup3

import android.content.Context
import android.os.Handler
import app.backup2.BackupImporter
import app.logbook.NotesDatabase
import domain.AppDatabase
import app.notes.usecase.SaveNoteUseCase
import logging.Log2
import nl.prinelia.notes.backup.EmptyBackupFileException
import java.io.File
import java.io.InputStream

/**
 * Imports a backup and reports the result on the handler.
 *
 * Requires either an inputStream or backupFile as parameter
 */
class ImportBackupRunnable(
    private val inputStream: InputStream?,
    private val importer: BackupImporter,
    private val saveNoteUseCase: SaveNoteUseCase,
    private val notesRepository: AppDatabase,
    private val notebooksRepository: NotesDatabase,
    private val backupFile: File?,
    private val handler: Handler,
    private val context: Context) : Runnable {

    override fun run() {
        // Only EmptyBackupFileException is caught here. Any other exception from the importer
        // leaves run without posting a result, and so does the IllegalStateException thrown when
        // both sources are null.
        val success = try {
            when {
                // When both inputStream and backupFile are set, the inputStream is used and
                // backupFile is ignored.
                inputStream != null -> {
                    importer.importStream(saveNoteUseCase, notesRepository, notebooksRepository, inputStream)
                }
                backupFile != null -> {
                    importer.importFile(saveNoteUseCase, notesRepository, notebooksRepository, backupFile)
                }
                else -> throw IllegalStateException()
            }
        } catch (e: EmptyBackupFileException) {
            handler.post(ImportResultToastRunnable(importer, context, 0))
            return
        }

        if (success) {
            Log2.i("Successfully imported file.")
            handler.post(ImportResultToastRunnable(importer, context, 1))
        } else {
            Log2.error("Failed to import file.")
            handler.post(ImportResultToastRunnable(importer, context, 2))
        }
    }
}
