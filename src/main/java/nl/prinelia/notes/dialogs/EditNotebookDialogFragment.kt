/*
 * Shows a form that creates a new notebook or renames and re-parents an existing one, chosen by
 * the "notebookId" argument. onCreate resolves the notebook and an empty spinner adapter.
 * onCreateDialog builds the form and refills the parent spinner each time the injected notebooks
 * live data emits. The positive button and the title's editor action both run saveNotebook, which
 * validates, checks duplicates, saves and reports to the hosting activity, which must implement
 * ManageNotebooksListener. The dialog ignores outside cancellation and closes only after a
 * successful save or through the negative button.
 */
package nl.prinelia.notes.dialogs

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog

import javax.inject.Inject

import nl.prinelia.notes.ManageNotebooksListener
import nl.prinelia.notes.R
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.data.livedata.NotebooksLiveData
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.models.Notebook

import timber.log.Timber

/**
 * Dialog for creating or editing a notebook.
 */
class EditNotebookDialogFragment : DialogFragment() {

    /**
     * Filled by Dagger in onCreate, so neither may be read before that call.
     */
    @Inject lateinit var db: NotesDb
    @Inject lateinit var notebooksLiveData: NotebooksLiveData

    /**
     * Zero means a new notebook; after a successful save it holds the saved notebook's id.
     */
    private var notebookId: Long = 0
    private var isNewNotebook: Boolean = false
    private lateinit var notebook: Notebook
    /**
     * Backing list shared with spinnerAdapter; populateSpinner mutates it in place, so it must not
     * be reassigned after the adapter is built.
     */
    private lateinit var notebooks: MutableList<Notebook>
    private lateinit var spinnerAdapter: NotebookSpinnerAdapter

    /**
     * Reads the database on every access and falls back to a fresh untitled notebook when the id
     * is zero or has no row.
     */
    private val selectedNotebook: Notebook
        get() {
            var result: Notebook? = null

            if (notebookId > 0) {
                result = db.notebooks[notebookId]
            }
            if (result == null) result = Notebook("")

            return result
        }

    /**
     * Skips the notebook being edited so it cannot become its own parent, e.g. editing id 5 with
     * [1 (default), 5, 7] keeps 1 and 7; the current parent is selected as soon as it is added.
     */
    private fun populateSpinner(notebooks: List<Notebook>, spinner: Spinner) {
        this.notebooks.clear()
        for (nb in notebooks) {
            if (nb.isDefault || isNewNotebook || nb.id != notebook.id) {
                this.notebooks.add(nb)
                if (nb.id == notebook.parentId) {
                    spinner.setSelection(spinnerAdapter.getPosition(nb))
                }
            }
        }
        // Needed because the list was changed directly rather than through the adapter.
        spinnerAdapter.notifyDataSetChanged()
    }

    private fun openManageNotebooksDialog() {
        (activity as ManageNotebooksListener).openManageNotebooksDialog()
    }

    /**
     * Returns true only when the dialog may close; validation failures put the message on the
     * title wrapper and return false.
     */
    private fun saveNotebook(): Boolean {
        val d = dialog

        val notebookTitle = (d.findViewById<View>(R.id.notebook_title) as EditText).text.toString().trim()
        val parentNotebook = (d.findViewById<View>(R.id.notebooks_spinner) as Spinner).selectedItem as Notebook
        val parentNotebookId = parentNotebook.id

        when {
            TextUtils.isEmpty(notebookTitle) -> {
                val wrapper = d.findViewById<View>(R.id.titleWrapper) as TextInputLayout
                wrapper.error = getString(R.string.title_cannot_be_empty)
                return false
            }
            !FilenameHelper.isValidTitle(notebookTitle) -> {
                val wrapper = d.findViewById<View>(R.id.titleWrapper) as TextInputLayout
                wrapper.error = getString(R.string.title_contains_illegal_character)
                return false
            }
            // An unchanged edit writes nothing and just returns to the manage screen.
            !isNewNotebook && (notebook.parentId == parentNotebookId && notebook.title == notebookTitle) -> {
                openManageNotebooksDialog()
                return true
            }
            else -> {

                // A duplicate marked deleted does not block reuse of its title under the same
                // parent.
                val duplicate = db.notebooks.getByTitleAndParentNotebookId(notebookTitle, parentNotebookId)
                if (duplicate != null && !duplicate.isDeleted) {
                    val wrapper = d.findViewById<View>(R.id.titleWrapper) as TextInputLayout
                    wrapper.error = getString(R.string.notebook_already_exists)
                    return false
                }

                notebook.title = (d.findViewById<View>(R.id.notebook_title) as EditText).text.toString().trim()
                notebook.parentId = parentNotebookId

                try {
                    db.notebooks.save(notebook)
                    // Copies the id the notebook holds after save into notebookId.
                    notebookId = notebook.id

                    if (isNewNotebook) {
                        (activity as ManageNotebooksListener).onNotebookCreated(notebook)
                        AnalyticsManager.trackCreatedNotebook()
                    } else {
                        openManageNotebooksDialog()
                    }
                } catch (e: SaveFailedException) {
                    Timber.e(e, "Failed to save notebook.")
                    // A failed save is only logged and keeps the dialog open.
                    return false
                }

                return true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the db is used by selectedNotebook below.
        Dagger.component.inject(this)

        val args = arguments
        if (args != null) {
            notebookId = args.getLong("notebookId", 0)
        }

        // Any missing or zero id argument turns the form into create mode.
        isNewNotebook = notebookId == 0L
        notebook = selectedNotebook
        notebooks = ArrayList()
        // The adapter wraps the same list that populateSpinner later fills.
        spinnerAdapter = NotebookSpinnerAdapter(context!!, android.R.layout.simple_spinner_item, notebooks)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val view = View.inflate(context, R.layout.dialog_notebook_edit, null)
        ButterKnife.bind(this, view)

        val notebookTitleTxt = view.findViewById<View>(R.id.notebook_title) as EditText
        notebookTitleTxt.setText(notebook.title)
        // Puts the cursor after the existing title.
        view.findViewById<EditText>(R.id.notebook_title).setSelection(notebook.title.length)

        (view.findViewById<View>(R.id.notebooks_spinner) as Spinner).adapter = spinnerAdapter
        val numChildNotebooks = db.notebooks.countNumberOfChildNotebooks(notebook.id)
        // A notebook that has child notebooks cannot change its parent.
        view.findViewById<Spinner>(R.id.notebooks_spinner).isEnabled = numChildNotebooks == 0

        // Title and positive text switch on whether the notebook already has an id.
        val builder = MaterialDialog.Builder(context!!)
                .customView(view, true)
                .title(if (notebook.id > 0) R.string.edit_notebook else R.string.new_notebook)
                .positiveText(if (notebook.id > 0) R.string.save else R.string.new_notebook)
                .negativeText(R.string.cancel)
                .onPositive { materialDialog, _ ->
                    if (saveNotebook()) {
                        // autoDismiss is off, so closing happens here and only after saveNotebook
                        // succeeds.
                        materialDialog.dismiss()
                    }
                }
                .onNegative { materialDialog, _ ->
                    openManageNotebooksDialog()
                    materialDialog.dismiss()
                }
                .autoDismiss(false)
                .cancelable(false)

        // Also blocks cancellation at the fragment level, matching the builder's
        // cancelable(false).
        isCancelable = false

        val dialog = builder.build()

        // Show the keyboard when the title field gets focus
        view.findViewById<EditText>(R.id.notebook_title).onFocusChangeListener = SoftInputFocusListener(dialog)

        // Editor action triggers save
        view.findViewById<EditText>(R.id.notebook_title).setOnEditorActionListener { _, _, _ ->
            if (saveNotebook()) {
                // Returning true consumes the editor action; false when validation or saving
                // failed.
                dialog.dismiss()
                true
            } else {
                false
            }
        }

        // Tied to this fragment's lifecycle; null emissions leave the spinner unchanged.
        notebooksLiveData.observe(this, Observer { list: List<Notebook>? ->
            if (list != null) {
                populateSpinner(list, view.findViewById(R.id.notebooks_spinner))
            }
        })

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shows each notebook's title in both the closed spinner and its dropdown instead of the
     * item's toString.
     */
    private inner class NotebookSpinnerAdapter(context: Context, resource: Int, objects: List<Notebook>) : ArrayAdapter<Notebook>(context, resource, objects) {

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getDropDownView(position, convertView, parent) as TextView
            val entity = getItem(position)
            view.text = entity!!.title
            return view
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent) as TextView
            val entity = getItem(position)
            view.text = entity!!.title
            return view
        }
    }

    /**
     * Forces the soft keyboard visible on any focus change, whether the field gains or loses
     * focus.
     */
    private class SoftInputFocusListener(private val dialog: MaterialDialog) : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
}
