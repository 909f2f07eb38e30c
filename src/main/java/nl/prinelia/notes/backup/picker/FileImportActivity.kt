/*
 * Lets the user browse folders on external storage and pick a backup, XML or text file to import.
 * onCreate sets up the views and calls showDirectory on a fixed starting folder. showDirectory
 * rebuilds the list and its adapter on every call, and its click listener calls it again for
 * folders, so currentDirectory, adapter and listView are replaced on each step. A backup or XML
 * pick opens a confirmation dialog wired to ImportBackupClickListener, and a text pick shows a
 * preview before ImportTextClickListener. finishWithPath hands the chosen path back to the caller
 * with RESULT_OK and closes the activity.
 */
package nl.prinelia.notes.backup.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.main.core.BaseActivity
import app.main.core.backup.FileListAdapter
import app.main.core.backup.picker.BackupFileInfo
import app.main.core.backup.picker.ImportBackupClickListener
import app.main.core.backup.picker.ImportTextClickListener
import app.main.core.util.TimeFormatter
import app.main.core.util.injection.AppComponent
import app.main.core.util.injection.InjectorHolder
import nl.prinelia.notes.R
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.Date

/**
 * Lets the user browse external storage and pick a backup or text file to import.
 */
class FileImportActivity : BaseActivity() {

    override val screenTitle = "Import File"

    private var listView: ListView? = null
    private var emptyView: View? = null
    private var currentDirectory: File? = null
    private var adapter: FileListAdapter? = null

    /**
     * The cast throws a ClassCastException if InjectorHolder.appComponent does not hold an
     * AppComponent. settings, database and clock are not declared here, so they come from
     * BaseActivity.
     */
    override fun injectDependencies() {
        val component = InjectorHolder.appComponent as AppComponent
        settings = component.settingsProvider.get()
        database = component.databaseProvider.get()
        clock = component.clockProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_backup_file_list)

        // The toolbar must already be non-null once the layout is set, or the !! throws.
        with(toolbar!!) {
            setNavigationIcon(R.drawable.ic_actionbar_back)
        }

        listView = findViewById<View>(android.R.id.list) as ListView
        emptyView = findViewById(android.R.id.empty)

        //Show initial directory
        currentDirectory = File(Environment.getExternalStorageDirectory(), getString(R.string.note_plural_safe))
        // The start folder is a child of the external storage root, named by the note_plural_safe
        // string, and it may not exist.
        showDirectory(currentDirectory!!)
    }

    fun showDirectory(folder: File) {
        // listFiles returns null for a missing, unreadable or non-directory path. In that case
        // list?.forEach adds nothing, and only the ".." entry is shown.
        val list = folder.listFiles()
        val directories = arrayListOf<BackupFileInfo>()
        val files = arrayListOf<BackupFileInfo>()

        // "/" is the filesystem root. It gets a named title here, and further down it gets no
        // parent entry.
        title = if (folder.path == "/")
            getString(R.string.top_directory)
        else
            folder.path

        //Collect directories and importable files
        list?.forEach {
            if (it.isDirectory) {
                directories.add(
                    BackupFileInfo(
                        it.name, getString(R.string.directory), it.absolutePath, null, true
                    )
                )
            } else {
                val name = it.name
                if (name.endsWith(".notesbackup") || name.endsWith(".notesbackup.zip") ||
                        name.endsWith(".xml") || name.endsWith(".txt")) {
                    // lastModified is in milliseconds, so it is divided to seconds for
                    // TimeFormatter: 1,700,000,000,000 ms becomes 1,700,000,000.
                    var stats = TimeFormatter.getFormattedDate(this, it.lastModified() / 1000)
                    val size = Formatter.formatShortFileSize(this, it.length())

                    // This branch only handles files, so the size is always put in front, giving
                    // text like "12 kB, " followed by the date.
                    if (!it.isDirectory) stats = "$size, $stats"
                    files.add(BackupFileInfo(it.name, stats, it.absolutePath, Date(it.lastModified()), it.isDirectory))
                }
            }
        }

        // Directories and files are each sorted on their own, before they are joined.
        directories.sort()
        // Sorting needs BackupFileInfo to be Comparable, so the order within each group comes from
        // its compareTo.
        files.sort()
        // From here on, directories holds every entry, with folders ahead of files.
        directories.addAll(files) //List directories first

        //Add navigation to parent folder
        if (folder.path != "/") {
            val parentDirectory = BackupFileInfo(
                "..",
                getString(R.string.parent_directory),
                folder.parent,
                Date(
                    folder.lastModified()
                ),
                true
            )
            // Index 0 keeps ".." at the top. Its isDirectory flag of true makes a click on it
            // navigate up to folder.parent.
            directories.add(0, parentDirectory)
        }

        //Set adapter
        adapter = FileListAdapter(
            this,
            R.layout.list_backup_file_info, directories
        )
        listView!!.adapter = adapter

        with(listView!!) {
            // The empty view only appears when the adapter has no rows, which can happen only at
            // "/" because every other folder gets a ".." entry.
            emptyView = this@FileImportActivity.emptyView

            //Register listeners
            setOnItemClickListener { _, _, i, _ ->
                val backupFile = this@FileImportActivity.adapter!!.items[i]!!
                // The row is looked up by its click position in the adapter's current items.
                val path = backupFile.path

                if (backupFile.isDirectory) {
                    // Navigating rebuilds the adapter and registers the listener again for the new
                    // folder.
                    currentDirectory = File(path)
                    showDirectory(currentDirectory!!)
                } else {
                    when {
                        // Only the extensions accepted in the listing above can reach this point,
                        // so these two branches cover every file row.
                        path.endsWith(".notesbackup") || path.endsWith(".notesbackup.zip") ||
                                path.endsWith(".xml") -> {
                            // Ask for confirmation before importing a backup.
                            AlertDialog.Builder(this@FileImportActivity)
                                .setTitle(getText(R.string.import_backup_dialog))
                                .setMessage(R.string.import_backup_dialog_message)
                                .setPositiveButton(
                                    R.string._import,
                                    ImportBackupClickListener(
                                        this@FileImportActivity,
                                        backupFile
                                    )
                                )
                                .setNegativeButton(R.string.cancel, null)
                                .show()
                        }

                        path.endsWith(".txt") -> {
                            try {
                                val context = this@FileImportActivity
                                val contents =
                                    File(backupFile.path).readText(Charset.forName("UTF-8"))
                                // The cleanup drops carriage returns and tabs, turns line feeds
                                // into spaces and trims control characters: "a\r\n\tb\n" becomes
                                // "a b".
                                val sanitized =
                                    contents.replace("\r".toRegex(), "")
                                        .replace("\t".toRegex(), "")
                                        .replace("\n".toRegex(), " ")
                                        .trim { it <= ' ' }

                                AlertDialog.Builder(context)
                                    .setTitle(R.string.import_text_file)
                                    .setPositiveButton(
                                        R.string._import,
                                        ImportTextClickListener(context, backupFile)
                                    )
                                    .setNegativeButton(R.string.cancel, null)
                                    .apply {
                                        // Text that becomes empty after cleanup is shown as the
                                        // empty string in italics inside parentheses, rather than
                                        // as blank quotes.
                                        if (!TextUtils.isEmpty(sanitized))
                                            setMessage("\"$sanitized\"")
                                        else
                                            setMessage(
                                                Html.fromHtml(
                                                    "<em>(" + context.getString(
                                                        R.string.empty
                                                    ) + ")</em>"
                                                )
                                            )
                                    }
                                    .show()
                            } catch (ex: IOException) {
                                // On a read failure the error is shown in a dialog.
                                ex.printStackTrace()
                                // localizedMessage can be null, so toString is the fallback for
                                // the dialog text.
                                AlertDialog.Builder(this@FileImportActivity)
                                    .setTitle(R.string.import_text_file)
                                    .setMessage(ex.localizedMessage ?: ex.toString())
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show()
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * JvmStatic lets Java code call this as a plain static method on FileImportActivity.
         */
        @JvmStatic
        fun finishWithPath(activity: FileImportActivity, backupFile: BackupFileInfo) {
            // The caller reads the selected file's absolute path from the "path" extra of the
            // result intent.
            val returnIntent = Intent().apply { putExtra("path", backupFile.path) }
            activity.apply {
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            }
        }
    }
}
