/*
 * Hosts the note editor. On creation it reads the note, notebook, template, focus position and any
 * shared subject and text from the launching intent, hands them to NoteEditorViewModel.initialize,
 * and draws the editor with Compose. The view model answers through flows that the activity
 * collects in coroutines started against its lifecycle. Each flow turns into an Android action: a
 * toast, the window title, a share or link intent, the picture picker, the unlock prompt, a dialog
 * or an options-menu refresh. Menu items and keyboard shortcuts call straight into the editor
 * state and the view model's undo history. The picture manager is attached to the view model in
 * onResumeAllowed and detached in onDestroy, so picture results reach the editor only between
 * those two calls.
 */
package nl.prinelia.notes.feature.editor.presentation

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import ads.view.ScreenContentLambda2
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import nl.prinelia.notes.notes.main.NotesScreenTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import blockeditor.BlockEditor
import app.richcontent.BlockEditorValue as BlockEditorState
import contracts.PickContract
import app.editor.NoteEditorViewModel
import kotlinx.coroutines.launch
import layout.limitedWidth
import links.LinkHandler
import app.notes.ui.ActionListener
import app.notes.ui.EditNotebookDialog
import app.notes2.NoteId
import app.notes2.Notebook
import app.notes2.NotebookId
import app.notes2.TemplateId
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import photo.PictureManager
import app.richtext.RichTextStyle
import security.PasswordBaseActivity
import templates.TemplateRepository
import editor.toolbar.EditorToolbar
import editor.toolbar.ToolbarState

/**
 * Implements ActionListener so that the notebook dialog reports back here: onState stores the
 * edited notebook through the view model, and onReset opens a fresh notebook dialog.
 */
class EditNoteActivity : PasswordBaseActivity(0), ActionListener {

    val templateRepository: TemplateRepository by inject()
    private val linkHandler: LinkHandler by inject()
    /**
     * Shared by both picture paths, the launcher callback and the onActivityResult override. Its
     * listener and pendingPicture fields are the only link between a picked picture and the view
     * model.
     */
    internal val resultHandler: PictureManager by inject()
    internal val viewModel: NoteEditorViewModel by viewModel()
    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    private val pickerLauncher =
        registerForActivityResult(PickContract(0)) { result -> resultHandler.onPickResult(result) }
    val navigator = lazy { navigation.Navigator }

    /**
     * Makes the same call as the pickPictureRequests collector, for callers that hold the activity
     * instead of the view model.
     */
    internal fun pickPicture() = resultHandler.pickPicture(this, pickerLauncher)

    /** The discard question's Discard: what was not saved goes, with its draft, and the editor closes. */
    suspend fun showDiscardDialogInternal() {
        // This suspends until the draft is deleted, so finish() only runs once the draft is gone.
        viewModel.saveQueue.deleteDraft(true)
        finish()
    }

    /** A failed save, until Retry (EditNoteCallback kind 3) or Dismiss (kind 4) is tapped. */
    private fun showSaveError() {
        // The dialog is not cancelable, so it closes only through one of its two buttons. Each
        // button passes the same message to EditNoteCallback together with its own kind.
        val message = getString(nl.prinelia.notes.R.string.note_save_failed)
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(nl.prinelia.notes.R.string.retry) { _, _ -> app.editor.EditNoteCallback(this, 3)(message) }
            .setNegativeButton(nl.prinelia.notes.R.string.dismiss) { _, _ -> app.editor.EditNoteCallback(this, 4)(message) }
            .show()
    }

    override fun onState(notebook: Notebook) {
        // Launched in the view model's scope, so the save keeps running if this activity is
        // recreated before it completes.
        viewModel.viewModelScope.launch {
            viewModel.saveNotebook(notebook)
        }
    }

    override fun onReset() {
        // The view model's createNotebookRequests collector also calls this. The tag names the
        // dialog in the fragment manager.
        EditNotebookDialog().show(supportFragmentManager, "createNotebook")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picture manager sees the result first. When it claims the result, nothing else runs;
        // otherwise the base class handles it and the locked-note check follows.
        if (resultHandler.onActivityResult(this, pickerLauncher, requestCode, resultCode, data)) {
            return
        } else {
            super.onActivityResult(requestCode, resultCode, data)
            // The password prompt for a locked note was left: the note stays closed.
            if (requestCode == 4489 && resultCode != RESULT_OK && viewModel.retryAfterUnlock != null) finish()
        }
    }

    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        // Returning true makes the inflated menu show.
        menuInflater.inflate(nl.prinelia.notes.R.menu.edit_note, menu)
        return true
    }

    /** Undo and redo are offered while the history has a step that way. */
    override fun onPrepareOptionsMenu(menu: android.view.Menu): Boolean {
        // This runs again after each invalidateOptionsMenu call, which the undoStateChanges
        // collector makes, so the enabled state follows the history.
        menu.findItem(nl.prinelia.notes.R.id.action_undo)?.isEnabled = viewModel.stateSink.canUndo()
        menu.findItem(nl.prinelia.notes.R.id.action_redo)?.isEnabled = viewModel.stateSink.canRedo()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            nl.prinelia.notes.R.id.action_undo -> viewModel.stateSink.undo()
            nl.prinelia.notes.R.id.action_redo -> viewModel.stateSink.redo()
            nl.prinelia.notes.R.id.action_notebook -> viewModel.onNotebookClicked()
            nl.prinelia.notes.R.id.action_share -> viewModel.onShareClicked()
            // With no note loaded, currentNote?.id.toString() yields the text "null", because
            // Kotlin's toString on a null receiver returns that string.
            nl.prinelia.notes.R.id.action_color -> app.editor.EditNoteCallback(this, 5)(viewModel.currentNote?.id.toString())
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true; anything unmatched has already returned through the base
        // class.
        return true
    }

    /** The locked note asked for the password and may now open. */
    override fun onUnlockRequested() {
        // The retry is taken once and cleared before it is launched. A second call then finds null
        // and returns, and the cancel check in onActivityResult also sees null from then on.
        val retry = viewModel.retryAfterUnlock ?: return
        viewModel.retryAfterUnlock = null
        viewModel.viewModelScope.launch { retry() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The enabled callback consumes back presses, so leaving the editor is left to the view
        // model and the effects it emits.
        onBackPressedDispatcher.addCallback(this) { viewModel.onBackPressed() }

        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.CollectFifthEffect(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.CollectFirstEffect(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.CollectSecondEffect(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.CollectThirdEffect(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.CollectFourthEffect(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.ObserveActionsCollector(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.ObserveStatusCollector(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.ObserveErrorCollector(this@EditNoteActivity)() }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { app.editor.ObserveLoadingCollector(this@EditNoteActivity)() }
        // Saved through the discard question: leaving checks again (a save that failed asks again).
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.saveDone.collect { viewModel.onBackPressed() } }
        // Only a true value opens the error dialog; a false value is ignored.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.saveErrorEvents.failed.collect { if (it) showSaveError() } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            viewModel.messages.collect {
                Toast.makeText(this@EditNoteActivity, it, Toast.LENGTH_SHORT).show()
            }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            viewModel.pickPictureRequests.collect {
                resultHandler.pickPicture(this@EditNoteActivity, pickerLauncher)
            }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.shareRequests.collect { startActivity(it) } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            viewModel.openLinkRequests.collect { linkHandler.open(this@EditNoteActivity, it) }
        }
        // Sets the activity's window title.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.titles.collect { title = it } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.notebookOpenEvents.collect { app.editor.EditNoteAction(this@EditNoteActivity, 2)() } }
        // Clearing the replay cache first means a request that has already been handled is not
        // replayed to a new collector after recreation. The numeric argument is passed as it
        // stands.
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.unlockRequests.collect { viewModel.unlockRequests.resetReplayCache(); lockManager.requestUnlock(this@EditNoteActivity, 2131886806) } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            // Focus is moved through the view model's event channel, not directly in the Compose
            // tree.
            viewModel.focusRequests.collect { viewModel.eventChannel.requestFocus(it) }
        }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) { viewModel.createNotebookRequests.collect { onReset() } }
        com.bumptech.glide.c_2.launchInLifecycle(lifecycle) {
            // Makes onPrepareOptionsMenu run again, so undo and redo follow the history.
            viewModel.undoStateChanges.collect { invalidateOptionsMenu() }
        }

        // Subject and text are only taken over when another app shares content into a new note.
        val subject = intent.extras?.getString(Intent.EXTRA_SUBJECT)
        val title = if (intent.action == Intent.ACTION_SEND) subject else null
        val text = intent.extras?.getString(Intent.EXTRA_TEXT)
        val content = if (intent.action == Intent.ACTION_SEND) text else null
        // Bundle.getLong returns 0 for a missing key, and takeIf { it > 0 } turns that, or any
        // negative id, into null. For example, a noteId extra of 0 gives no NoteId.
        val noteId = intent.extras?.getLong("noteId")?.takeIf { it > 0 }?.let(::NoteId)
        val notebookId = intent.extras?.getLong("notebookId")?.takeIf { it > 0 }?.let(::NotebookId)
        val templateId = intent.extras?.getLong("templateId")?.takeIf { it > 0 }?.let(::TemplateId)
        // -1 marks a missing extra. Index 0 and offset 0 are kept as real positions.
        val focusItemIndex = intent.getIntExtra("focus_item_index", -1).takeIf { it > -1 }
        val focusItemOffset = intent.getIntExtra("focus_item_offset", -1).takeIf { it > -1 }

        // onCreate runs again after recreation, for example on rotation, so initialize is launched
        // again each time.
        viewModel.viewModelScope.launch {
            viewModel.initialize(
                title = title,
                content = content,
                noteId = noteId,
                focusItemIndex = focusItemIndex,
                focusItemOffset = focusItemOffset,
                templateId = templateId,
                notebookId = notebookId
            )
        }

        setContent {
            NotesScreenTheme {
            Box(Modifier.fillMaxSize()) {
                // ScreenContentLambda2 kind 2 lays out NoteEditor: in a card on a large screen.
                val toolbarState = viewModel.toolbarState.collectAsState()
                // All three states are collected here and passed down, so a change in any one of
                // them recomposes the layout. PaddingValues() adds no padding.
                val showToolbar = viewModel.formattingBarVisible.collectAsState()
                ScreenContentLambda2(calculateWindowSizeClass(this@EditNoteActivity), this@EditNoteActivity, viewModel.uiState.collectAsState(), showToolbar, toolbarState, 2)(PaddingValues())
            }
            }
        }
    }

    /**
     * Detached before super so that picture results are no longer passed to this view model.
     * onResumeAllowed attaches it again.
     */
    override fun onDestroy() {
        // The order matters: if the listener stayed set, results arriving during teardown would
        // still reach the view model.
        resultHandler.listener = null
        super.onDestroy()
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean {
        // hasModifiers requires exactly the given meta keys. So Ctrl+Z undoes, while Ctrl+Shift+Z
        // matches none of the keys listed in its branch and falls through to the base class.
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_B -> {
                    // Each style toggle acts on the current value of uiState at the moment the key
                    // is pressed.
                    viewModel.uiState.value.toggleStyle(RichTextStyle.BOLD)
                    return true
                }
                KeyEvent.KEYCODE_I -> {
                    viewModel.uiState.value.toggleStyle(RichTextStyle.ITALIC)
                    return true
                }
                KeyEvent.KEYCODE_U -> {
                    viewModel.uiState.value.toggleStyle(RichTextStyle.UNDERLINE)
                    return true
                }
                KeyEvent.KEYCODE_Z -> {
                    viewModel.stateSink.undo()
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON or KeyEvent.META_ALT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_1 -> {
                    viewModel.uiState.value.toggleStyle(RichTextStyle.HEADING)
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_8 -> {
                    viewModel.uiState.value.toggleUnorderedList()
                    return true
                }
                KeyEvent.KEYCODE_Y -> {
                    // Redo is Ctrl+Shift+Y, not Ctrl+Y.
                    viewModel.stateSink.redo()
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_ALT_ON or KeyEvent.META_SHIFT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_5 -> {
                    viewModel.uiState.value.toggleStyle(RichTextStyle.STRIKE)
                    return true
                }
            }
        }
        // Any shortcut not matched above goes to the base class.
        return super.onKeyShortcut(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        // isFinishing is true when the editor is closing, so templates are loaded only when the
        // editor is paused to be resumed later.
        if (!isFinishing) {
            viewModel.startLoadingTemplates()
        }
    }

    override fun onResumeAllowed() {
        // Called from the base class. This is the counterpart of the detach in onDestroy.
        resultHandler.listener = viewModel
        // A picture picked while the screen was locked is handed over once the editor is available again.
        resultHandler.pendingPicture?.let {
            viewModel.onPictureAdded(it)
            // Cleared after delivery so that a later resume does not add the same picture twice.
            resultHandler.pendingPicture = null
        }
    }

    /**
     * Drawn inside the Box from setContent. The block editor fills a column and the toolbar
     * overlays the bottom edge. The font size is read from settings on each composition.
     */
    @Composable
    fun BoxScope.NoteEditor(
        editorState: BlockEditorState,
        showToolbar: Boolean,
        toolbarState: ToolbarState?
    ) {
        Column(Modifier.fillMaxSize()) {
            BlockEditor(
                Modifier.limitedWidth(),
                Modifier.limitedWidth(),
                editorState,
                viewModel.uiState,
                { viewModel.onTitleChanged(it) },
                { viewModel.onChecklistItemToggled(it) },
                { viewModel.onLinkClicked(it) },
                { viewModel.onNotebookClicked() },
                { viewModel.onPictureClicked(it) },
                { viewModel.onFocusChanged(it) },
                linkHandler,
                settings.getFontSize()
            )
            // Keeps the last lines of the note clear of the toolbar.
            if (showToolbar) {
                Spacer(Modifier.height(40.dp))
            }
        }
        if (toolbarState != null) {
            // With no toolbar state the toolbar is not composed at all, and showToolbar is only
            // passed through to it. Each toolbar action is sent to the view model together with
            // the editor state it applies to.
            EditorToolbar(
                Modifier.align(Alignment.BottomCenter),
                toolbarState,
                showToolbar,
                true,
                { viewModel.onToolbarAction(editorState, it) }
            )
        }
    }
}
