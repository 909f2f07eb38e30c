package app.main.core.backup

import android.content.Context
import app.main.core.backup.picker.BackupFileInfo
import nl.prinelia.notes.backup.FileArrayAdapter

/**
 * The file browser's rows (name and description); [items] is the list the rows are drawn from.
 */
class FileListAdapter(context: Context, layout: Int, val items: List<BackupFileInfo>) :
    FileArrayAdapter(context, layout, items)
