/*
 * When a dialog button is pressed, imports the chosen file by handing the activity, the file's Uri
 * and filename, and dependencies resolved from Koin to the import helper. The which argument is
 * ignored, and a FileNotFoundException is only logged.
 */
package app.notes.ui2

import android.content.DialogInterface
import android.net.Uri
import app.richcontent.NoteUtils2 as ImportHelper
import org.koin.android.ext.android.get
import java.io.FileNotFoundException
import timber.log.Timber
import nl.prinelia.notes.notes.main.NotesActivity

class ImportFileClickListener(val ui: NotesActivity, var fileUri: Uri, var filename: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            with(ui) {
                ImportHelper.importFromUri(
                    this,
                    get(),
                    get(),
                    get(),
                    fileUri,
                    filename,
                    get()
                )
            }
        } catch (e: FileNotFoundException) {
            Timber.e(e, "Couldn't open InputStream to import")
        }
    }
}
