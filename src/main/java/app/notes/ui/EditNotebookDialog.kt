/*
 * Shows a dialog that creates or renames a notebook and picks its parent notebook. onCreate reads
 * the ids from the arguments and builds the spinner adapter. onCreateDialog builds the view, loads
 * the notebook and keeps the parent list current from a flow. onResume wires the buttons to
 * saveNotebook, which checks the title and, when something changed, launches
 * saveNotebookFromDialog. All coroutines run on the main dispatcher under one Job, which onDestroy
 * cancels.
 */
package app.notes.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.analytics.Analytics
import app.coroutine.fetch.SaveNotebookUseCase
import app.notes2.InsertResult
import app.notes2.Notebook2 as Notebook
import app.notes2.Notebook2 as NotebookData
import app.datetime.DateTimeUtils
import domain.MetadataRepository as NotebookProvider
import domain.MetadataRepository as NotebookRepository
import domain.MetadataRepository as LabelRepository
import nl.prinelia.notes.R
import time.Timestamp
import util.NotesUtils
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.Log2
import org.koin.android.ext.android.inject
import kotlin.coroutines.CoroutineContext

class EditNotebookDialog : DialogFragment(), CoroutineScope {

    internal val analytics: Analytics by inject()
    private val notebookRepository: NotebookRepository by inject()
    private val notebookProvider: NotebookProvider by inject()
    private val labelRepository: LabelRepository by inject()
    private val appResources: Resources by inject()
    internal val saveUseCase: SaveNotebookUseCase by inject()

    private var spinnerItems: ArrayList<Notebook>? = null
    private var adapter: LabelArrayAdapter? = null
    /**
     * Parent of every coroutine started through this scope, including the flow collection, so
     * cancelling it stops them all together.
     */
    private val job = Job()
    private var saveJob: Job? = null
    /**
     * Zero means a new notebook: it selects the create titles and a blank notebook instead of a
     * repository lookup. saveNotebookFromDialog overwrites it with the saved id.
     */
    internal var notebookId: Long = 0
    private var parentNotebookId: Long = 0
    /**
     * Blank placeholder until the load in onCreateDialog replaces it; its id, parent and title are
     * the baseline that saveNotebook compares against.
     */
    internal var notebook: NotebookData = NotebookData(title = "", created = Timestamp.now())

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            notebookId = it.getLong("notebookId")
            // If the arguments or either key are missing, both ids stay 0, because getLong returns
            // 0 for an absent key.
            parentNotebookId = it.getLong("notebookParentId")
            Log2.i("Starting edit notebook dialog for ID " + notebookId)
        }

        spinnerItems = arrayListOf()
        adapter = LabelArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerItems!!).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_edit_notebook, null)

        val labelSpinner = view.findViewById<Spinner>(R.id.labelspinner)!!
        labelSpinner.adapter = adapter

        view.findViewById<TextView>(R.id.edit_title)!!.run {
            // Pressing Done clicks the dialog's positive button (android.R.id.button1), so it
            // takes the same save path as a tap.
            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requireDialog().findViewById<View>(android.R.id.button1)!!.performClick()
                    true
                } else {
                    false
                }
            }
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    ((requireDialog() as AlertDialog).window)?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                }
            }
        }

        launch(Dispatchers.Main) {
            // An existing notebook must be found, because the !! throws otherwise; a new one
            // starts blank.
            val label = if (notebookId > 0) {
                notebookRepository.findById(notebookId)!!
            } else {
                NotebookData(title = "", created = Timestamp.now())
            }
            notebook = label
            view.findViewById<TextView>(R.id.edit_title)!!.setText(label.title)
            // indexOfFirst gives -1 when no spinner item carries the notebook's parent id.
            labelSpinner.setSelection(spinnerItems!!.indexOfFirst { it.id == label.parentId })
        }

        return AlertDialog.Builder(requireContext()).run {
            setView(view)
            setTitle(if (notebookId > 0) R.string.edit_notebook_title else R.string.edit_notebook_save_as)
            // The listeners are null here; both buttons get their click handling in onResume.
            setPositiveButton(if (notebookId > 0) R.string.general_save else R.string.edit_notebook_save_as, null)
            setNegativeButton(R.string.general_cancel, null)

            // Keeps the parent notebook choices up to date
            notebookProvider.observeAll()
                .onEach { notebooks ->
                    val parentNotebooks = notebooks
                        .filterNot { it.id == notebookId }
                        .sortedBy { it.title.lowercase() }
                    // The list built above leaves out the notebook being edited, so it cannot
                    // become its own parent, and is sorted case-insensitively. Each emission
                    // replaces the whole adapter contents.
                    adapter!!.clear()
                    adapter!!.addAll(parentNotebooks)
                    // Reselects the parent after every refill, reading the notebook property as it
                    // is at that moment.
                    labelSpinner.setSelection(parentNotebooks.indexOfFirst { it.id == notebook.parentId })
                }
                .launchIn(this@EditNotebookDialog)
            create()
        }.apply {
            // On show, the title field is focused, filled and fully selected. If the load has not
            // finished, this shows the blank placeholder, and the load overwrites the text later.
            setOnShowListener {
                view.findViewById<EditText>(R.id.edit_title)!!.run {
                    requestFocus()
                    setText(notebook.title)
                    selectAll()
                }
            }
        }
    }

    override fun onDestroy() {
        saveJob?.cancel()
        job.cancel()
        super.onDestroy()
    }

    fun saveNotebook(onSaved: () -> Unit) {
        // A repeated tap cancels the earlier save before it starts another.
        saveJob?.cancel()

        val notebook = notebook
        val titleView = requireDialog().findViewById<EditText>(R.id.edit_title)!!
        val layout = requireDialog().findViewById<TextInputLayout>(R.id.editTitleTil)!!
        val newTitle = titleView.text.toString().trim()
        val position = requireDialog().findViewById<Spinner>(R.id.labelspinner)!!.selectedItem as? Notebook
        // The parent id is the selected notebook's id, or 0 when nothing is selected.
        val noParentId = position?.id ?: 0L

        // Both errors appear on the TextInputLayout and stop the save. Any exception from
        // checkSanitizedTitle counts as an invalid title.
        if (TextUtils.isEmpty(newTitle)) {
            layout.error = getString(R.string.edit_notebook_title_required)
            return
        } else if (runCatching { NotesUtils.checkSanitizedTitle(newTitle) }.isFailure) {
            layout.error = getString(R.string.edit_title_invalid)
            return
        }

        // Saves only a new notebook (id 0) or one whose parent or title changed. For example, an
        // existing notebook reopened with its title and parent untouched launches no save and
        // returns here.
        if (this.notebook.id == 0L || notebook.parentId != noParentId || notebook.title != newTitle) {
            // The copy carries the trimmed title and the chosen parent and is flagged as not
            // synced.
            val newNotebook = notebook.copy(
                title = newTitle,
                syncInfo = notebook.syncInfo.copy(isSynced = false),
                parentId = noParentId
            )

            saveJob = launch(Dispatchers.Main) {
                saveNotebookFromDialog(newNotebook, onSaved, layout)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        Log2.i("Going to onDismiss() EditNotebook dialog")
        super.onDismiss(dialog)
    }

    override fun onResume() {
        super.onResume()

        // A tap runs saveNotebook, and the dialog is dismissed only from the onSaved callback
        // after a successful save.
        DateTimeUtils.setOnClick((requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)) {
            saveNotebook {
                requireDialog().dismiss()
            }
        }
        DateTimeUtils.setOnClick((requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)) {
            requireDialog().dismiss()
        }
    }
}
