/*
 * Lets the user edit a note's title and body, and choose its notebook from a dropdown in the
 * toolbar. onCreate restores saved state and builds the notebook spinner, which the observed
 * notebook list fills. It then passes the notebook and note ids to the injected presenter and
 * binds it before asking it to load data. The presenter answers through the View callbacks
 * (fillFields, askToSaveChanges, the show… methods). A text watcher reformats markup whenever the
 * body's length changes, and a selection action mode toggles markers around the selection. The
 * sync service is bound on resume when sync is enabled and unbound on destroy; a successful save
 * triggers a sync when allowed.
 */
package nl.prinelia.notes.activities

import android.arch.lifecycle.Observer
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.ActionBar
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner

import com.afollestad.materialdialogs.MaterialDialog
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_edit_note.*

import nl.prinelia.notes.ManageNotebooksListener
import nl.prinelia.notes.NotebooksNavigationListAdapter
import nl.prinelia.notes.R
import nl.prinelia.notes.analytics.AnalyticsManager
import nl.prinelia.notes.data.DataValidity
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.dialogs.EditNotebookDialogFragment
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.KeyboardHelper
import nl.prinelia.notes.helpers.MarkupHelper
import nl.prinelia.notes.helpers.NavigationDrawerHelper
import nl.prinelia.notes.helpers.SyncHelper
import nl.prinelia.notes.helpers.UndoHelper
import nl.prinelia.notes.models.Note
import nl.prinelia.notes.models.Notebook
import nl.prinelia.notes.sync.SyncService

/**
 * Activity to edit a note.
 */
class EditNoteActivity : SecureBaseActivity(), EditNoteContract.View, NavigationDrawerHelper.NotebookSelectedListener, ManageNotebooksListener {
    /**
     * Cursor offset taken from the edit intent; fillFields applies it only when it is above zero
     * and below the text length, so with 10 characters offset 5 is used but offset 10 is ignored.
     */
    private var pendingOffset: Int = 0
    /**
     * The spinner listener indexes this list directly by spinner position, so it must match the
     * content given to notebooksAdapter.
     */
    private var notebooks: List<Notebook>? = null
    private var notebooksAdapter: NotebooksNavigationListAdapter? = null
    /**
     * Non-null only between the connection callback and a disconnect or unbind, so it can still be
     * null while syncServiceBound is true.
     */
    private var syncService: SyncService? = null
    private var syncServiceBound = false
    private val syncServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast assumes the binder is SyncService's LocalBinder.
            syncService = (service as SyncService.LocalBinder).getService()
            syncService!!.prepareConnection()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            syncService = null
        }
    }

    /**
     * These fields are filled by inject(), through the Dagger component.
     */
    @Inject
    lateinit var dataValidity: DataValidity
    @Inject
    lateinit var db: NotesDb
    @Inject
    lateinit var notebooksLiveData: NotebooksWithChildrenLiveData
    @Inject
    lateinit var presenter: EditNotePresenter

    private var notebookSpinner: Spinner? = null
    private var undoHelper: UndoHelper? = null
    /**
     * Saved by StateSaver in onSaveInstanceState and restored in onCreate; it stays null on a
     * fresh start, and onCreate turns that into -1 for the presenter.
     */
    @State
    var notebookId: Long? = null
    /**
     * Body length after the last formatting pass; edits that keep the length unchanged skip
     * reformatting.
     */
    private var lastTextLength: Int = 0

    private fun setupTextWatcher() {
        val markupHelper = MarkupHelper()

        edit_note.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // For example, typing one character into a 10-character body gives length 11 and
                // formats; replacing one character with another keeps the length and returns here.
                if (lastTextLength == s.length) {
                    return
                }

                val selectionStart = edit_note.selectionStart
                val selectionEnd = edit_note.selectionEnd
                // Detaching the listener keeps the edits made by format from calling
                // afterTextChanged again.
                edit_note.removeTextChangedListener(this)
                markupHelper.format(s)
                edit_note.addTextChangedListener(this)
                // Restores the selection captured before formatting, so the caret stays where the
                // user left it.
                edit_note.setSelection(selectionStart, selectionEnd)
                lastTextLength = s.length
            }
        })

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            edit_note.customSelectionActionModeCallback = MarkupActionModeCallback()
        }
    }

    /**
     * Called from the notebook observer; after replacing the list, positions may have moved, so
     * the presenter's notebook is selected again.
     */
    private fun updateNotebooks(existingNotebooks: List<Notebook>) {
        notebooks = existingNotebooks
        notebooksAdapter!!.setContent(notebooks!!)
        selectNotebookInSpinner()
    }

    /**
     * Saves the text of an auto-send intent as a new note.
     */
    private fun handleSharedIntent(intent: Intent): Boolean {
        // Returns true only when the shared text was saved as the title of a new note; a failed
        // save shows a toast and returns false.
        if ("com.google.android.gm.action.AUTO_SEND" == intent.action && intent.type != null) {
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
            val note = Note()
            note.title = sharedText

            var saved = false
            try {
                db.notes.save(note)
                AnalyticsManager.trackCreatedNote(note)
                saved = true
            } catch (e: SaveFailedException) {
                DialogHelper.showToast(this, getString(R.string.failed_to_save_note))
            }

            return saved
        }

        return false
    }

    private fun bindSyncService() {
        val intent = Intent(this, SyncService::class.java)
        // bindService returns whether the bind succeeded; the flag lets unbindSyncService release
        // only a real binding.
        syncServiceBound = bindService(intent, syncServiceConnection, Context.BIND_AUTO_CREATE)
    }

    private fun unbindSyncService() {
        // Unbinds only while bound; otherwise there is nothing to release.
        if (syncServiceBound) {
            unbindService(syncServiceConnection)
            syncServiceBound = false
            syncService = null
        }
    }

    private fun focusTitle() {
        edit_title.requestFocus()
    }

    private fun focusNote() {
        edit_note.requestFocus()
    }

    /**
     * Update selected notebook in dropdown.
     */
    private fun selectNotebookInSpinner() {
        // A non-positive id selects the first entry; otherwise only a position above zero is
        // applied, and any other result leaves the current selection.
        val notebookId = presenter.getNotebookId()
        if (notebookId <= 0) {
            notebookSpinner!!.setSelection(0)
        } else {
            val index = notebooksAdapter!!.getPositionForNotebookId(notebookId)
            if (index > 0) {
                notebookSpinner!!.setSelection(index)
            }
        }
    }

    private fun saveNote() {
        presenter.saveNote(edit_title.text.toString(), edit_note.text.toString())
    }

    private fun syncIfAllowed() {
        // Syncs only once the service has connected and the preferences allow auto sync.
        if (syncService != null && SyncHelper.isAutoSyncAllowed(this, prefs)) {
            syncService!!.sync()
        }
    }

    private fun showCreateNotebookDialog() {
        EditNotebookDialogFragment().show(supportFragmentManager, "createNotebook")
    }

    override fun inject() {
        Dagger.getComponent().inject(this)
    }

    override fun onBackPressed() {
        // Hands the current text to the presenter instead of finishing directly.
        presenter.onExit(edit_title.text.toString(), edit_note.text.toString())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before notebookId is read below, where it is passed to the presenter.
        StateSaver.restoreInstanceState(this, savedInstanceState)
        val intent = intent
        if (handleSharedIntent(intent)) {
            finish()
        }
        setContentView(R.layout.activity_edit_note)
        setDisplayHomeAsUpEnabled(true)
        setupTextWatcher()

        // Init notebook dropdown in the action bar
        val bar = actionBarToolbar
        // Starts empty, so onItemSelected returns early until the observed notebooks arrive.
        notebooks = ArrayList()
        val items = ArrayList<NotebooksNavigationListAdapter.Item>()
        val dropdownView = LayoutInflater.from(this).inflate(R.layout.actionbar_spinner, bar, false)
        val layoutParams = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        bar!!.addView(dropdownView, layoutParams)
        notebookSpinner = dropdownView.findViewById(R.id.actionbar_spinner) as Spinner
        notebooksAdapter = NotebooksNavigationListAdapter(this, items)
        notebookSpinner!!.setAdapter(notebooksAdapter)
        // Returning false lets the spinner still handle the touch after the keyboard is hidden.
        notebookSpinner!!.setOnTouchListener(View.OnTouchListener { v, event ->
            KeyboardHelper.hideKeyboard(v)
            false
        })
        notebookSpinner!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view1: View, position: Int, id: Long) {
                // Ignores selections made before any notebooks are loaded.
                if (notebooks == null || notebooks!!.isEmpty()) {
                    return
                }

                if (id == 999L) {   // create notebook item
                    showCreateNotebookDialog()
                    // Moves the selection back to the presenter's notebook so the special item
                    // does not stay selected; a notebook created in the dialog arrives through
                    // onNotebookCreated.
                    notebookSpinner!!.setSelection(notebooksAdapter!!.getPositionForNotebookId(presenter.getNotebookId()))
                } else {
                    val notebook = notebooks!![position]
                    presenter.setNotebookId(notebook.id)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        })
        // The observer follows this activity's lifecycle, and null lists are skipped.
        notebooksLiveData.observe(this, Observer<List<Notebook>> { existingNotebooks ->
            if (existingNotebooks != null) {
                updateNotebooks(existingNotebooks)
            }
        })

        // Fill fields from the intent
        presenter.restoreNotebookId(notebookId ?: -1L, intent.getLongExtra(KEY_NOTEBOOK_ID, -1))

        if (Intent.ACTION_SEND == intent.action && "text/plain" == intent.type) {      // share dialog
            val sharedTitle = intent.getStringExtra(Intent.EXTRA_SUBJECT)
            val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)

            if (sharedTitle != null) {
                edit_title.setText(sharedTitle)
            }
            if (sharedText != null) {
                edit_note.setText(sharedText)
            }
        } else {
            // Only non-share intents carry an offset; it is applied later by fillFields.
            pendingOffset = intent.getIntExtra(KEY_OFFSET, 0)
        }

        // Font size
        val res = resources
        // The text size is the base dimension in pixels times the multiplier; for example, 16 px ×
        // 1.25 gives 20 px.
        val textSizeMultiplier = prefs.getTextSizeMultiplier(res)
        edit_note.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.view_note_text_size) * textSizeMultiplier)

        undoHelper = UndoHelper(fragmentManager)

        // Binding comes before loadData so the presenter's callbacks have a view; the second
        // argument is true only on a fresh start, and a missing note id becomes -1.
        presenter.bind(this)
        presenter.loadData(intent.getLongExtra(KEY_NOTE_ID, -1), savedInstanceState == null)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copies the presenter's current notebook into the @State field just before StateSaver
        // writes it out.
        notebookId = presenter.getNotebookId()
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.edit_note, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Undo and redo are shown only when the helper reports something to undo or redo.
        val miUndo = menu.findItem(R.id.menu_undo)
        val miRedo = menu.findItem(R.id.menu_redo)
        if (miUndo != null) {
            miUndo.isVisible = undoHelper!!.canUndo()
        }
        if (miRedo != null) {
            miRedo.isVisible = undoHelper!!.canRedo()
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_save -> {
                saveNote()
                true
            }
            R.id.menu_undo -> {
                undoHelper!!.undo()
                true
            }
            R.id.menu_redo -> {
                undoHelper!!.redo()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    public override fun onResumeAllowed() {
        super.onResumeAllowed()
        // Binds at most once while bound, and only when sync is enabled.
        if (!syncServiceBound && prefs.isSyncEnabled) {
            bindSyncService()
        }
    }

    override fun onPause() {
        super.onPause()
        // A pause that is not a finish keeps the text as a draft; finishing clears it.
        if (!isFinishing) {
            presenter.saveDraft(edit_title.text.toString(), edit_note.text.toString())
        } else {
            presenter.clearDraft()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindSyncService()
    }

    override fun onNavigationBackPressed() {
        presenter.onExit(edit_title.text.toString(), edit_note.text.toString())
    }

    override fun trackCreatedNote(note: Note) {
        AnalyticsManager.trackCreatedNote(note)
    }

    override fun openManageNotebooksDialog() {}

    /**
     * The new notebook becomes the presenter's choice; the spinner reflects it once
     * updateNotebooks next runs with the refreshed list.
     */
    override fun onNotebookCreated(notebook: Notebook) {
        presenter.setNotebookId(notebook.id)
    }

    override fun onNotebookSelected(notebook: Notebook) {
        val index = notebooksAdapter!!.getPositionForNotebookId(notebook.id)
        // This fires onItemSelected, which passes the notebook on to the presenter.
        notebookSpinner!!.setSelection(index, true)
    }

    /**
     * A special callback for markup buttons when text is selected.
     */
    private inner class MarkupActionModeCallback : ActionMode.Callback {

        /**
         * Returning true shows the action mode with the markup items.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            MenuInflater(this@EditNoteActivity).inflate(R.menu.markups, menu)
            return true
        }

        /**
         * Returning false reports that the menu was not changed.
         */
        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            // endSelection is the index of the last selected character, and afterEnd equals the
            // selection end; for example, a selection 4..9 gives start 4, end 8, beforeStart 3 and
            // afterEnd 9.
            val startSelection = edit_note.selectionStart
            val endSelection = edit_note.selectionEnd - 1
            val beforeStart = startSelection - 1
            val afterEnd = endSelection + 1
            val str = edit_note.text

            when (menuItem.itemId) {
                R.id.markup_bold -> {
                    toggleMarkup(str, '*', startSelection, endSelection, beforeStart, afterEnd)
                    return true
                }
                R.id.markup_italic -> {
                    toggleMarkup(str, '_', startSelection, endSelection, beforeStart, afterEnd)
                    return true
                }
            }

            // Other items are left unhandled.
            return false
        }

        override fun onDestroyActionMode(actionMode: ActionMode) {}

        /**
         * Toggle markup symbols.
         */
        private fun toggleMarkup(str: Editable,
                                 markup: Char,
                                 startSelection: Int,
                                 endSelection: Int,
                                 beforeStart: Int,
                                 afterEnd: Int) {
            // c1 and c2 are the first and last selected characters, and c3 and c4 are their outer
            // neighbours; a neighbour outside the text reads as '.', which never equals a marker.
            val c1 = if (startSelection > -1) str[startSelection] else '.'
            val c2 = str[endSelection]
            val c3 = if (beforeStart > -1) str[beforeStart] else '.'
            val c4 = if (afterEnd < str.length) str[afterEnd] else '.'
            // Each second index is adjusted for the one-character shift caused by the first edit;
            // "*abc*" with the whole text selected gives start 0 and end 4, removing index 0
            // leaves "abc*", and removing 3..4 leaves "abc".
            if (c1 == markup && c2 == markup) {
                str.replace(startSelection, startSelection + 1, "")
                str.replace(endSelection - 1, endSelection, "")
            } else if (c3 == markup && c4 == markup) {
                str.replace(beforeStart, beforeStart + 1, "")
                str.replace(afterEnd - 1, afterEnd, "")
            } else {
                str.insert(startSelection, markup.toString())
                str.insert(afterEnd + 1, markup.toString())
            }
        }
    }

    override fun askToSaveChanges() {
        val builder = MaterialDialog.Builder(this)
        // Cancelling the dialog calls neither handler, so the user stays in the editor.
        builder.cancelable(true)
        builder.content(R.string.do_you_want_to_save_changes)
        builder.positiveText(R.string.save)
        builder.negativeText(R.string.do_not_save)
        builder.onPositive { materialDialog, dialogAction -> saveNote() }
        builder.onNegative { materialDialog, dialogAction -> presenter.onExitWithoutSavingChanges() }
        builder.show()
    }

    /**
     * After a successful save, opens the notes screen on the saved note and closes the editor.
     */
    override fun showSavingNoteSuccess(note: Note) {
        DialogHelper.showToast(this, getString(R.string.note_saved))
        syncIfAllowed()
        startActivity(NotesActivity.obtainIntent(this, note.id))
        finish()
    }

    override fun showSavingNoteError() {
        DialogHelper.showToast(this, getString(R.string.failed_to_save_note))
    }

    /**
     * Loading errors close the editor, while the title errors below keep it open and move focus to
     * the title.
     */
    override fun showNoteNotFoundError() {
        DialogHelper.showToast(this, R.string.cannot_find_note)
        finish()
    }

    override fun showNoteBeingSyncedError() {
        DialogHelper.showToast(this, R.string.note_pending_download_block_error)
        finish()
    }

    override fun showEmptyTitleError() {
        DialogHelper.showToast(this, R.string.please_enter_title)
        focusTitle()
    }

    override fun showDuplicateNoteTitleError() {
        DialogHelper.showToast(this, R.string.note_already_exists)
        focusTitle()
    }

    override fun showIllegalCharacterInTitleError() {
        DialogHelper.showToast(this, R.string.title_contains_illegal_character)
        focusTitle()
    }

    override fun fillFields(note: Note) {
        // These setText calls go through the text watcher, so markup is formatted whenever the
        // length differs from lastTextLength.
        edit_title.setText(note.title)
        edit_note.setText(note.text)
        selectNotebookInSpinner()
        // New or untitled notes focus the title; otherwise the body gets focus.
        if (note.title.isNullOrEmpty()) {
            focusTitle()
        } else {
            focusNote()
        }

        if (pendingOffset > 0 && pendingOffset < edit_note.text.length) {
            edit_note.setSelection(pendingOffset)
        }
    }

    /**
     * A password is required here only when the preference locks the entire app.
     */
    override fun requirePassword(): Boolean = prefs.lockEntireApp()

    companion object {

        // Extra keys shared by the intent builders and onCreate.
        private val KEY_NOTE_ID = "noteId"
        private val KEY_NOTEBOOK_ID = "notebookId"
        private val KEY_OFFSET = "offset"

        /**
         * Creates the intent to start the activity for a new note.
         *
         * @param notebookId   the notebook that is active while creating the note
         */
        @JvmStatic
        fun obtainCreateIntent(context: Context, notebookId: Long): Intent {
            // No note id is added, so onCreate passes -1 to loadData.
            val intent = Intent(context, EditNoteActivity::class.java)
            intent.putExtra(KEY_NOTEBOOK_ID, notebookId)
            return intent
        }

        /**
         * Creates the intent to start the activity for an existing note.
         *
         * @param offset   if not zero, the cursor is placed on the specified offset
         */
        @JvmOverloads
        fun obtainEditIntent(context: Context, noteId: Long, offset: Int = 0): Intent {
            val intent = Intent(context, EditNoteActivity::class.java)
            intent.putExtra(KEY_NOTE_ID, noteId)
            intent.putExtra(KEY_OFFSET, offset)
            return intent
        }
    }
}
