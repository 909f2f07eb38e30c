/*
 * Shared base for backup importers. parse shows a non-cancelable progress dialog, runs the
 * subclass's onParse on a new thread, and posts the outcome back through a Handler, which
 * dismisses the dialog and shows a toast. Subclasses report progress through the increment methods
 * while parsing, and the success toast reports only the note count. The counters live on the
 * instance and are never reset, so each import needs a fresh importer, as importFile creates.
 */
package nl.prinelia.notes.backup

import android.content.Context
import android.os.Handler
import android.support.annotation.WorkerThread
import com.afollestad.materialdialogs.MaterialDialog
import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.EmptyBackupFileException
import nl.prinelia.notes.helpers.DialogHelper
import timber.log.Timber
import java.io.File
import java.io.InputStream

abstract class Importer {

    /** Progress dialog while importing. */
    private var progressDialog: MaterialDialog? = null

    /** Counters */
    private var importedNotebooks: Int = 0
    private var importedNotes: Int = 0
    private fun countImportedNotes(): Int {
        return importedNotes
    }

    fun incrementImportedNotes() {
        importedNotes++
    }

    fun countImportedNotebooks(): Int {
        return importedNotebooks
    }

    fun incrementImportedNotebooks() {
        importedNotebooks++
    }

    /**
     * Import notes (and notebooks) from [stream] or [file] into the database.
     */
    fun parse(context: Context, db: NotesDb, stream: InputStream? = null, file: File? = null) {
        progressDialog = MaterialDialog(context)
                .title(R.string.importing_backup)
                .message(R.string.please_wait)
                .cancelable(false)
                .show {}

        // Created on the calling thread, so its posts run on that thread's looper. parse must
        // therefore be called from a thread with a looper, such as the main thread, for the dialog
        // and toasts to work.
        val handler = Handler()
        Thread(Runnable {
            val parsingResult: Boolean
            try {
                // A stream takes precedence when both a stream and a file are passed.
                parsingResult = when {
                    stream != null -> onParse(db, stream)
                    file != null -> onParse(db, file)
                    else -> throw IllegalStateException()
                }
            } catch (e: EmptyBackupFileException) {
                handler.post {
                    progressDialog?.dismiss()
                    DialogHelper.showLongToast(context, R.string.empty_backup_file)
                }
                return@Runnable
            }

            if (parsingResult) {
                Timber.i("Successfully imported file.")
                handler.post {
                    progressDialog?.dismiss()
                    val notice = context.getString(R.string.backup_imported,
                            countImportedNotes())
                    DialogHelper.showLongToast(context, notice)
                }
            } else {
                Timber.i("Failed to import file.")
                handler.post {
                    progressDialog?.dismiss()
                    DialogHelper.showLongToast(context, R.string.import_failed)
                }
            }
        }).start()
    }

    /**
     * Runs on the worker thread. Return false for a handled failure, or throw
     * EmptyBackupFileException for an empty source.
     */
    @WorkerThread
    protected abstract fun onParse(db: NotesDb, inputStream: InputStream): Boolean

    @WorkerThread
    protected abstract fun onParse(db: NotesDb, file: File): Boolean

    enum class ImportFileType(val type: String) {
        NOTESBACKUP_FILE(".notesbackup file"),
        TXT_FILE(".txt file"),
        XML_FILE(".xml file")
    }
}
