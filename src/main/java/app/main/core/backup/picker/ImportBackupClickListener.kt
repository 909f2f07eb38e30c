package app.main.core.backup.picker

import android.content.DialogInterface
import nl.prinelia.notes.backup.picker.FileImportActivity

/** The import confirmation's Import button: the browser returns the picked backup's path. */
class ImportBackupClickListener(private val activity: FileImportActivity, private val backupFile: BackupFileInfo) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        FileImportActivity.finishWithPath(activity, backupFile)
    }
}
