/*
 * Shows a dialog listing notebooks, where the user can open one, create one, or edit and delete
 * one. onCreate injects dependencies and builds the adapter. onCreateDialog fills the list from
 * the repository's LiveData and builds the AlertDialog. onDeleteNotebook counts notes and child
 * notebooks, then either refuses with a toast, deletes directly, or asks whether to move or delete
 * the notes first. Coroutines run on the injected main context plus a Job that onDestroy cancels.
 */
package nl.prinelia.notes.notebooks

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer

import app.notes.core.analytics.AnalyticsManager
import app.notes.core.data.Notebook
import app.notes.core.data.NotesRepository
import app.notes.core.notebooks.NotebookAdapter
import app.notes.core.notebooks.NotebooksRepository
import app.notes.core.util.CoroutineContextProvider
import app.notes.core.util.DeletePolicy
import app.notes.core.util.ToastMessages
import app.notes.core.util.injection.Injector

import javax.inject.Inject

import kotlinx.android.synthetic.main.dialog_manage_notebooks.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.prinelia.notes.R
import nl.prinelia.notes.notes.main.NotesNavigationView
import nl.prinelia.notes.security.SecurityRepository

import timber.log.Timber

import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so launch calls in this class use the main context combined with
 * this fragment's job.
 */
class ManageNotebooksDialogFragment : DialogFragment(), CoroutineScope {

    @Inject lateinit var analyticsManager: AnalyticsManager
    @Inject lateinit var coroutineContextProvider: CoroutineContextProvider
    @Inject lateinit var notebooksRepository: NotebooksRepository
    @Inject lateinit var notesRepository: NotesRepository
    @Inject lateinit var securityRepository: SecurityRepository

    private var navigationListener: NotesNavigationView.Listener? = null

    /**
     * Parent job for coroutines started through this scope; cancelling it in onDestroy stops any
     * delete checks still running.
     */
    private val job = Job()

    /**
     * Reads the injected provider, so nothing may be launched before onCreate has run the
     * injection.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineContextProvider.main + job

    private lateinit var adapter: NotebookAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast to a nullable type still throws ClassCastException when the host activity does
        // not implement the listener.
        navigationListener = context as NotesNavigationView.Listener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because the analytics call and every later use of the
        // repositories depend on these lateinit fields.
        Injector.instance.component().inject(this)
        analyticsManager.trackScreen("Manage notebooks")

        // The adapter receives this fragment along with the row layout; context is non-null here
        // because onAttach has already run.
        adapter = NotebookAdapter(context!!, R.layout.manage_notebooks_item_notebook, this)
        val notebooks = ArrayList<Notebook>()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(activity, R.layout.dialog_manage_notebooks, null)

        view.list_notebooks.adapter = adapter
        // A click does nothing when no listener is attached; otherwise it reports the notebook and
        // closes this dialog.
        view.list_notebooks.setOnItemClickListener { _, _, position, _ ->
            navigationListener?.apply {
                val notebook = adapter.getItem(position)!!
                onNotebookSelected(notebook)

                Timber.d("Going to dismiss manage notebooks dialog because a notebook was selected")
                dismiss()
            }
        }

        // Observed with the fragment as owner; a null emission is skipped and each non-null list
        // fully replaces the adapter contents.
        notebooksRepository.getNotebooks().observe(this, Observer { notebooks ->
            notebooks?.let {
                adapter.clear()
                for (notebook in it) {
                    adapter.add(notebook)
                }
                adapter.notifyDataSetChanged()
            }
        })

        val builder = AlertDialog.Builder(requireActivity())
                .setView(view)
                .setTitle(R.string.manage_notebooks)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.new_notebook) { _, _ -> openNewNotebook() }
                .setCancelable(true)

        // show() both displays the dialog and returns it as the fragment's dialog.
        return builder.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The coroutine started by the delete confirmation button uses GlobalScope, so it is not
        // tied to this job.
        job.cancel()
        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        Timber.d("Going to onDismiss ManageNotebooks dialog")
        super.onDismiss(dialog)
    }

    /**
     * The checks run in order: lock, child notebooks, empty, then confirmation. For example, 3
     * notes, no children and unlocked leads to the plural confirmation dialog, while 0 notes with
     * 2 children only shows the child-notebooks toast.
     */
    fun onDeleteNotebook(notebook: Notebook) = launch {
        // Counting runs on the repository's IO context, and the coroutine then resumes on main to
        // touch views.
        val noteCount = withContext(notesRepository.contextProvider.io) {
            notesRepository.countNotes(notebook.id)
        }
        val subnotebookCount = notebooksRepository.countChildNotebooks(notebook.id)
        val parent = notebooksRepository.getNotebook(notebook.parentId)

        // A notebook is blocked while security is locked if either it or its parent is protected.
        if ((notebook.isProtected || parent.isProtected) && securityRepository.isLocked()) {
            showToast(R.string.locked_notebook)
        } else if (subnotebookCount > 0) {
            showToast(R.string.notebook_contains_child_notebooks)
        } else if (noteCount == 0) {
            deleteNotebook(notebook)
            showToast(R.string.notebook_deleted)
        } else {
            val dialogBuilder = AlertDialog.Builder(requireActivity())
            @SuppressLint("InflateParams") val dialogView = View.inflate(context, R.layout.dialog_notebooks_delete, null)

            val message = dialogView.findViewById<View>(R.id.description) as TextView
            // Only counts of 1 or more reach this branch, so singular means exactly 1.
            val messageTemplate = if (noteCount > 1) {
                getString(R.string.delete_notebook_dialog_description_plural)
            } else {
                getString(R.string.delete_notebook_dialog_description_singular)
            }
            message.text = String.format(messageTemplate, noteCount)

            val option1 = dialogView.findViewById<View>(R.id.option_move) as RadioButton
            val option2 = dialogView.findViewById<View>(R.id.option_delete) as RadioButton
            // The move option names the app as its target, matching the move to rootId 0 below.
            option1.text = String.format(getString(R.string.move_to_notebook), getString(R.string.app_name))
            if (noteCount == 1) {
                option2.text = getString(R.string.delete_it)
            }

            //prepare dialog
            dialogBuilder.setTitle(String.format(getString(R.string.delete_notebook_dialog), notebook.title))
            dialogBuilder.setView(dialogView)
                    .setNegativeButton(R.string.cancel, null)
            dialogBuilder.setPositiveButton(R.string.delete_notebook) { _, _ ->
                GlobalScope.launch(coroutineContextProvider.main) {
                    if (option1.isChecked) {
                        withContext(notesRepository.contextProvider.io) {
                            // Password-protected notes are left in place by both the move and the
                            // delete.
                            notesRepository.moveNotes(notebook.id, rootId = 0L,
                                    includePasswordProtectedNotes = false)
                        }
                        // The repository is told the notes are gone before the notebook itself is
                        // deleted.
                        notebooksRepository.onNotesRemoved(notebook.id)
                        deleteNotebook(notebook)
                        showToast(R.string.notebook_deleted_notes_moved)
                    } else if (option2.isChecked) {
                        withContext(notesRepository.contextProvider.io) {
                            notesRepository.deleteNotes(notebook.id,
                                    includePasswordProtectedNotes = false)
                        }
                        notebooksRepository.onNotesRemoved(notebook.id)
                        deleteNotebook(notebook)
                        showToast(R.string.notebook_deleted_with_notes)
                    }
                }
            }
            dialogBuilder.show()
        }
    }

    // Deletes for good when already trashed or required by the delete policy, otherwise moves to the trash
    suspend fun deleteNotebook(notebook: Notebook) {
        // The parent is fetched again here, so the policy sees the parent as it is at delete time;
        // only the permanent delete switches to the IO context.
        if (notebook.isTrashed || DeletePolicy.shouldDeletePermanently(notebook, notebooksRepository.getNotebook(notebook.parentId))) {
            withContext(notebooksRepository.contextProvider.io) { notebooksRepository.deletePermanently(notebook.id) }
        } else {
            notebooksRepository.moveToTrash(notebook)
        }
    }

    fun showEditNotebook(notebook: Notebook) {
        // Uses the activity's fragment manager, so the edit dialog stays open after this dialog is
        // dismissed just below.
        EditNotebookDialogFragment.newInstance(notebook, true).show(requireActivity().supportFragmentManager, "editNotebook")

        Timber.d("Going to dismiss manage notebooks dialog to show edit notebook dialog")
        dismiss()
    }

    private fun openNewNotebook() {
        EditNotebookDialogFragment().show(requireFragmentManager(), "editNotebook")
    }

    private fun showToast(messageResId: Int) {
        val context = requireActivity()
        // The text is recorded in ToastMessages before the toast is shown, and each call
        // overwrites it.
        ToastMessages.lastMessage = context.getString(messageResId)
        Timber.d("Going to show toast ${ToastMessages.lastMessage}")
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show()
    }
}
