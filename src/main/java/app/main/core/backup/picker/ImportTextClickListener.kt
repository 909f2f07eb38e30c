package app.main.core.backup.picker

import android.content.DialogInterface
import nl.prinelia.notes.backup.picker.FileImportActivity

/** The text preview's Import button: the browser returns the picked text file's path. */
class ImportTextClickListener(private val activity: FileImportActivity, private val textFile: BackupFileInfo) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        FileImportActivity.finishWithPath(activity, textFile)
    }
}
