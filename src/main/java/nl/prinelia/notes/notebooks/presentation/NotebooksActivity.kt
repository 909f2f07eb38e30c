/*
 * Sets up a Compose screen whose state all comes from NotebooksViewModel. NotebooksContent
 * observes the view model's refreshing, errorMessage, dialog and deletedEvent LiveData and sends
 * every click back to it. screenScaffold receives the list state and the callbacks. The edit
 * dialog and the delete dialog are each drawn only while their LiveData holds a value.
 */
package nl.prinelia.notes.notebooks.presentation

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.dispatch.ViewModelCreator
import app.flow.TrashCleanup
import app.notes.ui.NotebooksViewModel
import app.notes2.InsertResult
import app.notes2.NotebookId
import app.ui.common.UiUtils
import app.ui.common2.AppUtils
import app.ui2.BaseToolbarActivity
import app.ui2.ContentEmpty
import nl.prinelia.notes.notes.main.NotesTheme

/**
 * The notebooks screen that the notes screen's "manage notebooks" opens: the notebooks (each
 * parent followed by its children), a button that creates one, the edit and the delete dialog.
 */
open class NotebooksActivity : BaseToolbarActivity(0) {

    /**
     * Created on first access; NONE skips locking, so that access must come from one thread, here
     * the main thread during composition.
     */
    val viewModel by lazy(LazyThreadSafetyMode.NONE, ViewModelCreator(this, 28))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { NotesTheme { NotebooksContent(this) } }
    }

    companion object {
        @JvmStatic
        fun getViewModel(activity: NotebooksActivity): NotebooksViewModel = activity.viewModel as NotebooksViewModel
    }
}

/** The content that the screen's content lambda (kind 0) draws: list, edit dialog, delete dialog. */
@Composable
private fun NotebooksContent(activity: NotebooksActivity) {
    val vm = NotebooksActivity.getViewModel(activity)
    // Missing values fall back to ContentEmpty and 0, so the scaffold always gets a non-null state
    // and message.
    val state = vm.refreshing.observeAsState(activity).value ?: ContentEmpty
    val message = vm.errorMessage.observeAsState(activity).value ?: 0
    androidx.work.D_2.screenScaffold(
        state, message,
        { activity.onBackPressed() },
        { vm.onCreateNotebookClick() },
        { id -> vm.onEditNotebookClick((id as InsertResult).id) },
        { id, method -> vm.onDeleteNotebookClick((id as InsertResult).id, method as TrashCleanup) },
        { vm.onErrorMessageShown() },
        androidx.compose.runtime.currentComposer, 0,
    )
    // The edit dialog exists only while dialog holds a value; saving passes the plain id value to
    // createNotebook.
    vm.dialog.observeAsState(activity).value?.let { edit ->
        UiUtils.DetailContent(edit, { id: NotebookId, title: String, parent -> vm.createNotebook(id.value, title, parent) }, { vm.onCancelEditNotebookClick() })
    }
    // The delete dialog shows while deletedEvent holds a value and confirms through the same call
    // as the scaffold's delete click.
    vm.deletedEvent.observeAsState(activity).value?.let { delete ->
        AppUtils.DeleteNotebookDialog(delete, { id, method -> vm.onDeleteNotebookClick((id as InsertResult).id, method as TrashCleanup) }, { vm.onCancelDeleteNotebookClick() })
    }
}

/** The live value of [this] while the content is shown. */
@Composable
private fun <T> LiveData<T>.observeAsState(activity: NotebooksActivity): State<T?> {
    // Keyed on the LiveData, so a different LiveData gets a fresh state seeded with its current
    // value, which the first frame shows before the observer fires.
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this) {
        val observer = Observer<T> { state.value = it }
        observe(activity, observer)
        // Removing the observer on dispose stops a composition that has left from still writing
        // into the state; observe also ties it to the activity's lifecycle.
        onDispose { removeObserver(observer) }
    }
    return state
}
