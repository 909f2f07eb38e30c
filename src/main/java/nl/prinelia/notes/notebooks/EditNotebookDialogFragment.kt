/*
 * A dialog for creating a notebook or editing one, where the user sets its title and picks a
 * parent notebook from a spinner. onCreate takes its dependencies from the component holder and
 * reads the id, parent id and flag that newInstance put in the arguments. onCreateDialog builds
 * the view, loads the notebook in a coroutine and watches the repository's notebook list to refill
 * the spinner. onResume replaces the button handlers so that saving goes through saveNotebook,
 * which checks the title and then asks the repository to save. alertDialog is assigned in
 * onCreateDialog, so it must run before onResume and saveNotebook touch it.
 */
package nl.prinelia.notes.notebooks

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.dialog_notebook_edit.*
import kotlinx.android.synthetic.main.dialog_notebook_edit.view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.prinelia.notes.R
import notes.app.core.analytics.AnalyticsManager
import nl.prinelia.notes.models.Notebook
import notes.app.core.notebooks.ManageNotebooksListener
import notes.app.core.notebooks.NotebooksRepository
import notes.app.core.util.CoroutineContextProvider
import notes.app.core.util.TitleUtils
import notes.app.core.util.di.AppComponent
import notes.app.core.util.di.ComponentHolder
import timber.log.Timber

class EditNotebookDialogFragment : DialogFragment() {

    lateinit var notebooksRepository: NotebooksRepository
    lateinit var coroutineContextProvider: CoroutineContextProvider
    lateinit var analyticsManager: AnalyticsManager

    private lateinit var alertDialog: AlertDialog
    /**
     * Zero means a new notebook: the stored notebook is fetched only when this is above zero.
     */
    private var notebookId: Long = 0
    private var notebookParentId: Long = 0
    private var saveJob: Job? = null
    private var openManageNotebooksOnDismiss = false
    /**
     * Stays as this placeholder unless a notebook is loaded, and isNewNotebook reads its id.
     */
    private var notebook = Notebook(title = "")
    /**
     * The same list instance backs notebookAdapter, so the observer edits it in place and then
     * calls notifyDataSetChanged.
     */
    private var notebooks: MutableList<Notebook>? = null
    private var notebookAdapter: NotebookAdapter? = null

    /**
     * Judged by the loaded notebook's id, not by notebookId, so it reflects the placeholder until
     * the load coroutine has replaced it.
     */
    val isNewNotebook: Boolean
        get() = notebook.id == 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val appComponent = ComponentHolder.component as AppComponent
        analyticsManager = appComponent.analyticsManagerProvider.get()
        coroutineContextProvider = appComponent.coroutineContextProviderProvider.get()
        notebooksRepository = appComponent.notebooksRepositoryProvider.get()

        // Without arguments the ids stay 0 and the flag stays false.
        arguments?.let { args ->
            notebookId = args.getLong(NOTEBOOK_ID)
            notebookParentId = args.getLong(NOTEBOOK_PARENT_ID)
            openManageNotebooksOnDismiss = args.getBoolean(OPEN_MANAGE_NOTEBOOKS_ON_DISMISS, openManageNotebooksOnDismiss)
        }

        notebooks = mutableListOf()
        // Built here so onCreateDialog can attach it to the spinner. context!! needs the fragment
        // to be attached.
        notebookAdapter = NotebookAdapter(context!!, android.R.layout.simple_spinner_item, notebooks!!)
        notebookAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create view
        val view = View.inflate(context, R.layout.dialog_notebook_edit, null)
        val notebooksSpinner = view.findViewById<Spinner>(R.id.notebooks_spinner)
        notebooksSpinner.adapter = notebookAdapter

        // Load notebook data and update UI when loaded
        GlobalScope.launch(coroutineContextProvider.Main) {
            if (notebookId > 0) {
                notebook = notebooksRepository.getSingle(notebookId)
            }
            view.notebook_title.setText(notebook.title)
            view.notebook_title.setSelection(notebook.title.length)

            // The count is read on the IO context. The spinner stays enabled only when the count
            // is 0: for example, a count of 3 locks the parent choice.
            val numNotebooks = withContext(coroutineContextProvider.IO) {
                notebooksRepository.getNotebookCount(notebook.id)
            }
            view.notebooks_spinner.isEnabled = numNotebooks == 0
            // Selection is applied again here because the observer may have filled the list before
            // the notebook finished loading.
            selectNotebook(notebook, view.notebooks_spinner)
        }

        // Create alert dialog
        val alertDialogBuilder = AlertDialog.Builder(context!!)
                .setView(view)
                .setTitle(if (notebookId > 0) R.string.edit_notebook else R.string.new_notebook)
                .setPositiveButton(if (notebookId > 0) R.string.save else R.string.new_notebook, null)
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
        // Together with setCancelable(false), back presses and outside touches do not close the
        // dialog. Only the button handlers and the save paths dismiss it.
        isCancelable = false
        alertDialog = alertDialogBuilder.create()

        // Show keyboard automatically when title field is focused.
        view.notebook_title.setOnFocusChangeListener { _, _ -> alertDialog.window!!.setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_VISIBLE) }

        // Save on ENTER/GO pressed
        view.notebook_title.setOnEditorActionListener { _, _, _ ->
            if (notebook != null) {
                // Unlike the positive button, the keyboard action dismisses after saving without
                // calling openManageNotebooks. Returning true consumes the action.
                saveNotebook {
                    Timber.d("Going to dismiss EditNotebook dialog")
                    alertDialog.dismiss()
                }
            }
            true
        }

        // Update UI when notebooks are (re)loaded
        notebooksRepository.getAll().observe(this, Observer { newNotebooks ->
            newNotebooks?.let {
                notebooks!!.clear()

                for (notebook in it) {
                    // Skips the notebook being edited so it cannot become its own parent. For
                    // example, when editing id 5 with ids 1, 5 and 7 loaded, the spinner shows 1
                    // and 7. When the notebook is new, every notebook is kept.
                    if (notebook.isUncategorized || isNewNotebook || notebook.id != notebookId) {
                        notebooks!!.add(notebook)
                        // getPosition searches the backing list, so the parent can be selected as
                        // soon as it is added, before notifyDataSetChanged.
                        selectNotebook(notebook, notebooksSpinner)
                    }
                }
                notebookAdapter!!.notifyDataSetChanged()
            }
        })
        return alertDialog
    }

    override fun onDestroy() {
        // GlobalScope jobs are not tied to the fragment, so a pending save is cancelled here.
        saveJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        // The dialog's buttons can only be fetched once it is shown, so the handlers are set here.
        // Each resume replaces the previous handler.
        super.onResume()

        // Override since we don't want to close dialog on positive button click
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // After a successful save this opens ManageNotebooks and dismisses the dialog.
            saveNotebook {
                openManageNotebooks()
                alertDialog.dismiss()
            }
        }
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
            // Cancelling also reopens ManageNotebooks when the flag is set.
            openManageNotebooks()
            Timber.d("Going to dismiss EditNotebook dialog after negative button was clicked")
            requireDialog().dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        Timber.d("Going to onDismiss() EditNotebook dialog")
        super.onDismiss(dialog)
    }

    /**
     * Validates the trimmed title, then either closes the dialog when nothing changed or launches
     * a save that calls onSaved.
     */
    private fun saveNotebook(onSaved: () -> Unit) {
        // Cancels an earlier save from this method so that only one is in flight.
        saveJob?.cancel()
        val originalNotebook = notebook

        val title = requireDialog().notebook_title.text.toString().trim()
        val parentId = (requireDialog().notebooks_spinner.selectedItem as Notebook).id

        // The checks run in order: empty title, then disallowed characters, then an edit with no
        // change. Only if all three pass does the notebook get saved.
        when {
            TextUtils.isEmpty(title) -> {
                requireDialog().titleWrapper.error = getString(R.string.title_cannot_be_empty)
                return
            }
            !TitleUtils.hasAllowedCharactersOnly(title) -> {
                requireDialog().titleWrapper.error = getString(R.string.title_contains_illegal_character)
                return
            }
            // Example: typing "Work " over "Work" with the same parent trims to an equal title, so
            // the dialog closes without saving.
            !isNewNotebook && originalNotebook.parentId == parentId && originalNotebook.title == title -> {
                openManageNotebooks()
                requireDialog().dismiss()
                return
            }
            else -> {
                // Save notebook
                originalNotebook.title = requireDialog().notebook_title.text.toString().trim()
                // The notebook object held by this fragment is changed in place before the save.
                originalNotebook.parentId = parentId
                originalNotebook.isDirty = false

                saveJob = GlobalScope.launch(coroutineContextProvider.Main) {
                    // Dismissal depends on the repository invoking onSaved, which is passed
                    // straight through.
                    notebooksRepository.save(originalNotebook, title, onSaved)
                }
            }
        }
    }

    private fun openManageNotebooks() {
        // When the flag is true, the host activity is cast to ManageNotebooksListener, so it must
        // implement that interface.
        if (openManageNotebooksOnDismiss) {
            Timber.d("Going to open ManageNotebooks dialog from EditNotebook dialog")
            (activity as ManageNotebooksListener).showManageNotebooks()
        }
    }

    private fun selectNotebook(notebook: Notebook, notebooksSpinner: Spinner) {
        // If this notebook is the parent of the current notebook, preselect it as parent.
        if (notebook.id == notebookParentId) {
            // Only a notebook whose id equals notebookParentId is selected. Other notebooks leave
            // the selection unchanged.
            notebooksSpinner.setSelection(notebookAdapter!!.getPosition(notebook))
        }
    }

    /**
     * Shows each notebook's title in both the closed spinner and its dropdown, instead of
     * ArrayAdapter's default toString text.
     */
    private inner class NotebookAdapter(context: Context, resource: Int, objects: MutableList<Notebook>) : ArrayAdapter<Notebook>(context, resource, objects) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = super.getDropDownView(position, convertView, parent)
            val tv = v as TextView
            tv.text = getItem(position)!!.title
            return tv
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v = super.getView(position, convertView, parent)
            (v as TextView).text = getItem(position)!!.title
            return v
        }
    }

    companion object {

        internal const val NOTEBOOK_ID = "notebookId"
        internal const val NOTEBOOK_PARENT_ID = "notebookParentId"
        internal const val OPEN_MANAGE_NOTEBOOKS_ON_DISMISS = "openManageNotebooksOnDismiss"

        /**
         * Stores the notebook's id and parentId plus the flag. A notebook with id 0 opens the
         * dialog in new-notebook mode.
         */
        internal fun newInstance(notebook: Notebook, openManageNotebooksOnDismiss: Boolean): EditNotebookDialogFragment {
            val fragment = EditNotebookDialogFragment()
            val bundle = Bundle().apply {
                putLong(NOTEBOOK_ID, notebook.id)
                putLong(NOTEBOOK_PARENT_ID, notebook.parentId)
                putBoolean(OPEN_MANAGE_NOTEBOOKS_ON_DISMISS, openManageNotebooksOnDismiss)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
