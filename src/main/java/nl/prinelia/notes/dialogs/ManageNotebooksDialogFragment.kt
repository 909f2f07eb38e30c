/*
 * Shows the notebooks in a dialog list, fed by an observed live data source whose each emission
 * replaces the list's contents. Tapping a row hands that notebook to the host activity's listener
 * and closes the dialog; the positive button opens an empty edit dialog for a new notebook. The
 * adapter receives this fragment, and onDeleteNotebook and onEditNotebook are its public entry
 * points. onCreate must run before onCreateDialog, since it injects the fields and creates the
 * adapter. Each dismissal asks a Syncable host to auto-sync.
 */
package nl.prinelia.notes.dialogs

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView

import butterknife.ButterKnife

import com.afollestad.materialdialogs.MaterialDialog

import java.util.ArrayList

import javax.inject.Inject

import nl.prinelia.notes.ManageNotebooksListAdapter
import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.FilenameHelper
import nl.prinelia.notes.helpers.NavigationDrawerHelper
import nl.prinelia.notes.helpers.NotebooksRepository
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.sync.Syncable

/**
 * Dialog that allows the user to manage notebooks, interact with them and create new ones.
 */
class ManageNotebooksDialogFragment : DialogFragment() {

    @Inject
    lateinit var db: NotesDb

    @Inject
    lateinit var notebooksLiveData: NotebooksWithChildrenLiveData

    @Inject
    lateinit var notebooksRepository: NotebooksRepository

    private var notebooks : List<Notebook>? = null
    private var notebookListener: NavigationDrawerHelper.NotebookSelectedListener? = null

    private lateinit var adapter: ManageNotebooksListAdapter

    private fun showCreateNotebookDialog() {
        // No arguments are set, so the edit dialog gets no notebookId, unlike the one opened by
        // onEditNotebook.
        EditNotebookDialogFragment().show(fragmentManager, "editNotebook")
    }

    private fun updateNotebooks(notebooks: List<Notebook>) {
        // Clearing and re-adding the whole list keeps the adapter an exact copy of the latest
        // emission, with no duplicates left over from earlier emissions.
        adapter.clear()

        this.notebooks = notebooks
        notebooks.forEach { adapter.add(it) }
        adapter.notifyDataSetChanged()
    }

    /**
     * Delete the notebook.
     */
    private fun removeNotebook(notebook: Notebook) {
        // The parent notebook is looked up by parentId and passed to FilenameHelper together with
        // the notebook.
        if (notebook.isSynced || FilenameHelper.isRenamedOrMoved(notebook, db.notebooks[notebook.parentId])) {
            // If the Notebook is synced, or it was renamed or moved, we mark it
            // as deleted instead of hard-deleting it.
            db.notebooks.delete(notebook.id)
        } else {
            // Any notebook that is neither synced nor renamed or moved is removed outright.
            db.notebooks.hardDelete(notebook.id)
        }
    }

    /**
     * Activity attached.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The nullable cast succeeds for null or for a listener; any other non-null context throws
        // a ClassCastException here.
        notebookListener = context as NavigationDrawerHelper.NotebookSelectedListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before the dialog is built, so db, the live data and the
        // repository are ready for onCreateDialog and the delete callbacks.
        Dagger.getComponent().inject(this)

        val context = context!!
        // The adapter is created here because onCreateDialog attaches it to the list view.
        adapter = ManageNotebooksListAdapter(context, R.layout.manage_notebooks_item_notebook, this)
        notebooks = ArrayList()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = View.inflate(activity, R.layout.dialog_manage_notebooks, null)
        ButterKnife.bind(this, root)

        val listNotebooks = root.findViewById<View>(R.id.list_notebooks) as ListView
        listNotebooks.adapter = adapter
        // Without a listener the tap does nothing. With one, the notebook is passed on and
        // dismiss() runs, which also triggers onDismiss's auto-sync.
        listNotebooks.setOnItemClickListener { _, _, position, _ ->
            if (notebookListener != null) {
                notebookListener!!.onNotebookSelected(adapter.getItem(position)!!)
                dismiss()
            }
        }

        val context = activity!!
        val builder = MaterialDialog.Builder(context)
                .customView(root, false)
                .title(getString(R.string.manage_notebooks))
                .negativeText(R.string.cancel)
                .positiveText(R.string.new_notebook)
                .onPositive { _, _ -> showCreateNotebookDialog() }
                .cancelable(true)

        // Observe the notebooks and update the list.
        notebooksLiveData.observe(this, object : Observer<List<Notebook>> {
            override fun onChanged(list: List<Notebook>?) {
                // Null emissions are skipped, so the list keeps its previous contents.
                if (list != null) {
                    updateNotebooks(list)
                }
            }
        })

        // The dialog is only built, not shown; DialogFragment shows the returned dialog itself.
        return builder.build()
    }

    /**
     * After user confirmation, a notebook will be deleted together with some related stuff.
     */
    fun onDeleteNotebook(notebook: Notebook) {
        //If it has child notebooks we don't allow it been deleted
        val notesInNotebookCount = db.notes.countNumberOfNonTrashNotesInNotebook(notebook.id, true)
        // A notebook with any child notebook is never deleted: a toast is shown and the method
        // returns before any database change.
        if(!notebooksRepository.getChildNotebooks(notebook.id).isEmpty()){
            DialogHelper.showToast(activity!!, R.string.notebook_contains_child_notebooks)
            return
        }
        // With zero non-trash notes there is nothing to move or trash, so the notebook is deleted
        // without asking.
        if (notesInNotebookCount == 0) {
            // Empty notebook: just delete
            removeNotebook(notebook)

            // Just inform that it's been deleted
            DialogHelper.showToast(activity!!, R.string.notebook_deleted)
            return
        }

        val builder = MaterialDialog.Builder(activity!!)
        val root = View.inflate(context, R.layout.dialog_notebooks_delete, null)

        // Build description
        val description = root.findViewById<View>(R.id.description) as TextView
        // Exactly one note selects the singular template, more than one the plural, e.g. 3 notes
        // formats the plural text with 3.
        val foundTemplate = if (notesInNotebookCount > 1) {
            getString(R.string.delete_notebook_dialog_description_plural)
        } else {
            getString(R.string.delete_notebook_dialog_description_singular)
        }
        description.text = String.format(foundTemplate, notesInNotebookCount)

        val optionMove = root.findViewById<View>(R.id.option_move) as RadioButton
        val optionDelete = root.findViewById<View>(R.id.option_delete) as RadioButton

        // Move note option.
        val moveTemplate = getString(R.string.move_to_notebook)
        // The move option's label is built from the move_to_notebook template filled with the app
        // name.
        optionMove.text = String.format(moveTemplate, getString(R.string.app_name))

        // Delete note option specific to 1 note.
        if (notesInNotebookCount == 1) {
            optionDelete.text = getString(R.string.delete_it)
        }

        val titleTemplate = getString(R.string.delete_notebook_dialog)
        // The confirmation title is the delete_notebook_dialog template filled with the notebook's
        // title.
        builder.title(String.format(titleTemplate, notebook.title))
                .customView(root, false)
                .negativeText(android.R.string.cancel)
                .positiveText(R.string.delete_notebook)
                .onPositive { _, _ ->
                    // Do 1 of the actions, depending on the checked option.
                    if (optionMove.isChecked) {
                        // The notes are moved to the default notebook and the child relations are
                        // removed before removeNotebook runs, so the notebook is deleted last.
                        db.notes.moveNotesToDefault(notebook.id, false)
                        db.notebooks.removeChildRelations(notebook.id)
                        removeNotebook(notebook)

                        // Inform
                        DialogHelper.showToast(activity!!, getString(R.string.notebook_deleted_notes_moved))
                    } else if (optionDelete.isChecked) {
                        // Same order as the move branch, but the notes go to the trash. If neither
                        // option is checked, pressing the button changes nothing.
                        db.notes.moveAllNotesInNotebookToTrash(notebook.id, false)
                        db.notebooks.removeChildRelations(notebook.id)
                        removeNotebook(notebook)

                        // Inform
                        DialogHelper.showToast(activity!!, getString(R.string.notebook_deleted_with_notes))
                    }
                }
                .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)

        // Perform auto-sync when the dialog is dismissed.
        val activity = activity
        // This runs on every dismissal, including after a notebook is selected or an edit is
        // started.
        if (activity != null && activity is Syncable) {
            activity.performAutoSync()
        }
    }

    fun onEditNotebook(notebook: Notebook) {
        // Start fragment in "Edit" mode for this notebook
        val editNotebookFragment = EditNotebookDialogFragment()
        val extraData = Bundle()
        // The notebookId argument opens the edit dialog for this notebook instead of for a new
        // one.
        extraData.putLong("notebookId", notebook.id)
        editNotebookFragment.arguments = extraData
        // It is shown through the activity's fragment manager, so it does not depend on this
        // dialog, which is dismissed right after.
        editNotebookFragment.show(activity!!.supportFragmentManager, "editNotebook")

        // Dismiss the list
        dismiss()
    }
}
