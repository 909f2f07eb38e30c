/*
 * Shows the notebook list, opens EditNotebookDialog to add or edit a notebook, and handles
 * requests to delete one. The view model's viewState drives the screen: content items go into the
 * adapter, and content_switcher swaps between the content, loading, error and empty views. Each
 * onResume asks the view model to refresh. A delete request in onDeleteNotebook runs a fixed order
 * of checks (lock, child notebooks, note count). It then either deletes straight away or asks in a
 * dialog whether to move or delete the notes, and every delete goes through deleteNotebook.
 */
package nl.prinelia.notes.notebooks

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.base.BaseActivity
import app.notes.base.data.Notebook
import app.notes.base.data.NoteRepository
import app.notes.base.extensions.decorateWithDividers
import app.notes.base.extensions.onClick
import app.notes.base.notebooks.EditNotebookDialog
import app.notes.base.notebooks.NotebookHeaderDelegate
import app.notes.base.notebooks.NotebookItem
import app.notes.base.notebooks.NotebookItemDelegate
import app.notes.base.notebooks.NotebooksRepository
import app.notes.base.notebooks.NotebooksViewModel
import app.notes.base.util.AppDispatchers
import app.notes.base.util.ItemClickGestureListener
import app.notes.base.util.ItemClickSupportListener
import app.notes.base.util.ListContentState
import app.notes.base.util.ListEmptyState
import app.notes.base.util.ListErrorState
import app.notes.base.util.ListLoadingState
import app.notes.base.util.NotebookPaths
import app.notes.base.util.NotebooksListener
import app.notes.base.util.ToastMessage
import app.notes.base.util.adapter.NotebooksAdapter
import app.notes.base.util.delegates.EmptyDelegate
import app.notes.base.util.di.AppComponent
import app.notes.base.util.di.AppComponentHolder
import app.notes.base.util.di.NotebooksViewModelFactory
import kotlinx.android.synthetic.main.activity_notebooks.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.R
import nl.prinelia.notes.util.views.ContentView
import timber.log.Timber

/**
 * Passed as `this` to NotebookItemDelegate and NotebookHeaderDelegate, so item and header events
 * from those delegates come back to this activity.
 */
class NotebooksActivity : BaseActivity(R.layout.activity_notebooks), NotebooksListener, NotebookItemDelegate.Listener {

    /**
     * The viewModels delegate is lazy, so viewModelFactory is first read when setup touches
     * viewState. The factory must already be injected by then.
     */
    private val viewModel: NotebooksViewModel by viewModels { viewModelFactory }
    private val adapter = NotebooksAdapter(
        true,
        listOf(
            NotebookItemDelegate(this),
            NotebookHeaderDelegate(this),
            EmptyDelegate()
        )
    )

    /**
     * These lateinit fields are set only in injectDependencies. Reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: NotebooksViewModelFactory
    lateinit var notebooksRepository: NotebooksRepository
    lateinit var notesRepository: NoteRepository

    override fun injectDependencies() {
        // Throws if the holder has no instance (NullPointerException) or if its component is not
        // an AppComponent (ClassCastException).
        val component = AppComponentHolder.instance!!.component as AppComponent
        preferences = component.preferencesProvider.get()
        analytics = component.analyticsProvider.get()
        logger = component.loggerProvider.get()
        notebooksRepository = component.notebooksRepositoryProvider.get()
        notesRepository = component.notesRepositoryProvider.get()
        viewModelFactory = component.notebooksViewModelFactoryProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup()
    }

    private fun setup() {
        enableUpButton(true)

        recycler.adapter = adapter
        recycler.layoutManager = LinearLayoutManager(this)

        // Add ItemDecoration for separators
        recycler.decorateWithDividers()

        // Add support for clicks
        if (recycler.getTag(R.id.item_click_support) as ItemClickSupportListener? == null) {
            val gestureListener = ItemClickGestureListener(recycler, this)
            recycler.addOnChildAttachStateChangeListener(ItemClickSupportListener(gestureListener))
        }

        // Add button
        fab_add.onClick {
            // Built without a notebook here. Editing an existing one goes through
            // EditNotebookDialog.newInstance in onItemClick.
            EditNotebookDialog().show(supportFragmentManager, "EditNotebookDialog")
        }

        // Update UI when data changes
        viewModel.viewState.observe(this, {
            // Only content replaces the adapter items. Loading, error and empty states just switch
            // the visible view and keep the old items.
            when (it) {
                is ListContentState -> {
                    adapter.setItems(it.items)
                    content_switcher.showContent()
                }
                is ListLoadingState -> content_switcher.showLoading()
                is ListErrorState -> content_switcher.showError(it.message)
                is ListEmptyState -> content_switcher.showEmpty(it.message)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so changes saved from the edit dialog show up in the
        // list.
        viewModel.refresh()
    }

    override fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
        // getOrNull gives null for a position outside the current items. Null fails the
        // NotebookItem check, so stale positions, headers and empty rows are ignored.
        adapter.items.getOrNull(position).run {
            if (this is NotebookItem) {
                if (!notebook.isReadOnly) { // Read-only notebooks can't be edited
                    EditNotebookDialog.newInstance(notebook)
                        .show(supportFragmentManager, "EditNotebookDialog")
                }
            }
        }
    }

    override fun onDeleteNotebook(notebook: Notebook) {
        // Counts and the parent are loaded before any check. If no parent notebook is found,
        // checkNotNull throws IllegalStateException and no toast is shown.
        launch {
            val noteCount = notesRepository.countNotes(notebook.id)
            val childNotebooks = notebooksRepository.countChildNotebooks(notebook.id)
            val parentNotebook = checkNotNull(notebooksRepository.getNotebook(notebook.parentId)) {
                "Cannot find parent notebook"
            }

            // Locked notebooks can't be deleted while the lock is enabled
            if ((notebook.isLocked || parentNotebook.isLocked) && preferences.isLockEnabled) {
                // Every toast in this method first stores its text in ToastMessage.text and logs
                // it.
                ToastMessage.text = getString(R.string.locked_notebook)
                Timber.d("Going to show toast " + ToastMessage.text)
                Toast.makeText(this@NotebooksActivity, R.string.locked_notebook, Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Notebooks that contain child notebooks can't be deleted
            if (childNotebooks > 0) {
                ToastMessage.text = getString(R.string.notebook_contains_child_notebooks)
                Timber.d("Going to show toast " + ToastMessage.text)
                Toast.makeText(this@NotebooksActivity, R.string.notebook_contains_child_notebooks, Toast.LENGTH_SHORT)
                    .show()
                return@launch
            }

            // If no notes, just delete
            if (noteCount == 0) {
                deleteNotebook(notebook)
                ToastMessage.text = getString(R.string.notebook_deleted)
                Timber.d("Going to show toast " + ToastMessage.text)
                Toast.makeText(this@NotebooksActivity, R.string.notebook_deleted, Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Ask what to do with the notes
            val ab = AlertDialog.Builder(this@NotebooksActivity)
            val v = View.inflate(this@NotebooksActivity, R.layout.dialog_notebooks_delete, null)
            val txtDescription = v.findViewById<TextView>(R.id.description)
            val format = if (noteCount > 1)
                getString(R.string.delete_notebook_dialog_description_plural)
            else
                getString(R.string.delete_notebook_dialog_description_singular)
            txtDescription.text = String.format(format, noteCount)
            val optMove = v.findViewById<RadioButton>(R.id.option_move)!!
            val optDelete: RadioButton = v.findViewById(R.id.option_delete)
            optMove.text = String.format(getString(R.string.move_to_notebook), getString(R.string.app_name))

            if (noteCount == 1) optDelete.text = getString(R.string.delete_it)
            ab.setTitle(String.format(getString(R.string.delete_notebook_dialog), notebook.name))
            ab.setView(v)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete_notebook) { _, _ ->
                    GlobalScope.launch(AppDispatchers.main) {
                        // Move option
                        if (optMove.isChecked) {
                            // The notes are moved before the notebook is deleted, so they are not
                            // removed along with it.
                            notesRepository.moveNotes(notebook.id, 0L, false)
                            deleteNotebook(notebook)
                            ToastMessage.text = getString(R.string.notebook_deleted_notes_moved)
                            Timber.d("Going to show toast " + ToastMessage.text)
                            Toast.makeText(this@NotebooksActivity, R.string.notebook_deleted_notes_moved, Toast.LENGTH_SHORT)
                                .show()
                        } else if (optDelete.isChecked) {
                            // The notes are deleted first, then the notebook is removed through
                            // deleteNotebook.
                            notesRepository.deleteNotes(notebook.id, false)
                            deleteNotebook(notebook)
                            ToastMessage.text = getString(R.string.notebook_deleted_with_notes)
                            Timber.d("Going to show toast " + ToastMessage.text)
                            Toast.makeText(this@NotebooksActivity, R.string.notebook_deleted_with_notes, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            ab.show()
        }
    }

    /**
     * Picks how to remove a notebook. A non-default notebook whose alias is null, empty, or equal
     * to its computed path ignoring case is passed to delete(). A default notebook, or one whose
     * alias differs from its path, goes to removeNotebook(id) instead. For example, alias
     * "Work/Projects" with path "work/projects" is deleted, while alias "Work" with that path is
     * removed by id.
     */
    private suspend fun deleteNotebook(notebook: Notebook) {
        // The parent is looked up again here, and a missing parent throws IllegalStateException
        // before anything is removed.
        val parentNotebook = checkNotNull(notebooksRepository.getNotebook(notebook.parentId)) {
            "Cannot find parent notebook"
        }

        if (!notebook.isDefault) {
            val alias = notebook.alias
            val path = NotebookPaths.pathOf(notebook, parentNotebook)

            // Without a custom alias the notebook itself is deleted
            if (alias == null || alias == "" || path.equals(alias, ignoreCase = true)) {
                notebooksRepository.delete(notebook)
                return
            }
        }

        notebooksRepository.removeNotebook(notebook.id)
    }
}
