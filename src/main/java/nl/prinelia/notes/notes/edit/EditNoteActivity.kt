/*
 * Hosts the note editor. On creation it either saves an incoming voice note and finishes, or it
 * builds the toolbar's notebook title, sets up the item RecyclerView with picture and drag
 * extensions, subscribes to the view model's LiveData events and asks the view model to load the
 * note named by the intent. Text and item edits feed two coroutine jobs: one refreshes formatting
 * state and one watches undo history. saveUndoState keeps a capped, linear history in the view
 * model's undo manager, and the undo and redo menu entries read that history. Back, pause and save
 * compare the current draft with the loaded note to decide whether to leave, store a draft or hand
 * off to the view model.
 */
package nl.prinelia.notes.notes.edit

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.work.g0_2
import colors.ColorPicker
import com.evernote.android.state.State
import com.evernote.android.state.StateSaver
import content.toNoteContent
import crop.CropContract
import dagger.hilt.android.AndroidEntryPoint
import data.Note
import data.Notebook
import data.NotebookItem
import datavalidity.DataChangeInfo
import datavalidity.DataValidity
import datavalidity.OnUserDataValidityChangeListener
import editor.BaseEditorActivity
import editor.ItemGestureListener
import files.FileStore
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.prinelia.notes.R
import notebookdialog.NotebookCreationDialog
import notebookids.NotebookIdFactory
import notebooksaving.NotebookSaver
import notebookspinner.NotebookSpinnerHelper
import noteitems.EditableItem
import noteitems.NoteDraft
import noteitems.positionOfPicture
import pictureitem.ItemInteractionListener
import pictureitem.ItemListener
import pictureitem.PictureSelectionAdapter
import pictureitem.PicturesItem
import app.media.Picture
import pictureselection.PictureSelectionListener
import takepicture.NotebookCreationListener
import takepicture.TakePictureHelper
import textblock.ItemTouchCallback
import textblock.TextBlockViewHolder
import textitems.TextBlockItem
import timber.log.Timber
import ui.ClickHandler
import undo.UndoListener
import undo.UndoState

/**
 * Note editing activity.
 *
 * Can be used both for adding new and editing existing notes.
 */
@AndroidEntryPoint
class EditNoteActivity :
    BaseEditorActivity(0),
    OnUserDataValidityChangeListener,
    PictureSelectionListener,
    ItemListener,
    NotebookCreationListener,
    ItemInteractionListener,
    UndoListener {

    companion object

    /**
     * Notebook chosen in this session, or null if none was chosen. StateSaver restores it, and
     * onCreate prefers it over the intent extra when it sets viewModel.noteId.
     */
    @State var notebookId: Long? = null

    /**
     * Pictures item that the next selected picture should join, or -1 to append a new
     * PicturesItem. It is kept in saved state because picture selection takes place outside this
     * activity.
     */
    @State var picturesItemIndex: Int = -1

    val viewModel: EditNoteViewModel by viewModels()

    private lateinit var currentNotebookTitle: TextView
    /**
     * These three hold the focus hints from the intent; they are read only when neither a share
     * nor a template applies, and -1 or false means no hint.
     */
    private var focusItemIndex = -1
    private var focusItemOffset = -1
    private var selectTitle = false
    @Inject lateinit var dataValidity: DataValidity
    @Inject lateinit var takePictureHelper: TakePictureHelper
    @Inject lateinit var files: FileStore

    /**
     * Contract to open the picture editor for picture retrieved from [takePictureHelper].
     */
    private val pictureLauncher = registerForActivityResult(CropContract()) { output ->
        takePictureHelper.onCropResult(output)
    }

    /**
     * Cancelled and replaced on every edit, so only the latest edit's formatting update runs to
     * the end.
     */
    private var formattingJob: Job? = null
    /**
     * Once set, this stops onInputChanged from launching further undo observers.
     */
    private var undoJob: Job? = null
    @Inject lateinit var notebookIdFactory: NotebookIdFactory
    @Inject lateinit var notebookSpinnerHelper: NotebookSpinnerHelper
    @Inject lateinit var notebookSaver: NotebookSaver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This restore must come before notebookId is read further down.
        StateSaver.restoreInstanceState(this, savedInstanceState)

        // Stop if this was a voice note that was handled successfully
        val handledVoiceNote =
            if ("com.google.android.gm.action.AUTO_SEND" == intent.action && intent.type != null) {
                Timber.d("Going to handle voice intent")
                val text = checkNotNull(intent.getStringExtra(Intent.EXTRA_TEXT)) {
                    "Missing note text"
                }
                // runBlocking holds the main thread until saveVoiceNote returns. Only a successful
                // result finishes the activity; on failure the editor opens as usual.
                runBlocking { viewModel.saveVoiceNote(text) }.isSuccess
            } else {
                false
            }
        if (handledVoiceNote) {
            finish()
            return
        }

        // Set up toolbar
        setupToolbar()

        // Configure toolbar title to display the current notebook
        val toolbar = cachedToolbar
        val spinnerContainer =
            LayoutInflater.from(this).inflate(R.layout.actionbar_spinner, toolbar, false)
        toolbar.addView(
            spinnerContainer,
            ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT
            )
        )
        currentNotebookTitle = spinnerContainer.findViewById(R.id.current_notebook_title)
        currentNotebookTitle.setOnClickListener(ClickHandler {
            // Notebook picker can be opened by clicking on the title
            openNotebookPicker()
        })

        // Set up new item RecyclerView
        val recyclerView = findViewById<RecyclerView>(R.id.recycler)
        recyclerView.adapter = itemAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        itemAdapter.addExtension(
            PictureSelectionAdapter(
                this,
                this,
                files
            )
        )
        itemAdapter.addExtension(
            ItemTouchCallback(
                { itemAdapter.observeItemMovedOrDeleted(it) },
                ourItemAdapter
            )
        )

        // Pass touches on the list to the gesture listener
        val detector = GestureDetector(this, ItemGestureListener(recyclerView, this))
        // The listener returns the detector's result, so a touch is consumed only when the gesture
        // listener claims it.
        recyclerView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }

        // Observe necessary view model events
        viewModel.titleEvents.observe(this, ::onTitleChanged)
        viewModel.contentEvents.observe(this, ::onContentChanged)
        viewModel.dateEvents.observe(this, ::onDateChanged)
        viewModel.tagEvents.observe(this, ::onTagsChanged)
        viewModel.pictureEvents.observe(this, ::onPicturesChanged)
        viewModel.contentUpdates.observe(this, ::onContentUpdated)
        viewModel.saveEvents.observe(this, ::onSaveRequested)
        viewModel.errorEvents.observe(this, ::onErrorShown)
        viewModel.loadingEvents.observe(this, ::onLoadingChanged)
        viewModel.finishEvents.observe(this, ::onFinishRequested)
        viewModel.navigationEvents.observe(this, ::onNavigationRequested)
        viewModel.saveVisible.observe(this, ::onEditModeChanged)

        // Notebook from the restored state, else from the intent, else the default one
        viewModel.noteId = (notebookId ?: -1L).let { noteIdFromCaller ->
            val noteIdFromIntent = intent.getLongExtra("notebookId", -1L)
            when {
                noteIdFromCaller > -1L -> noteIdFromCaller
                noteIdFromIntent > -1L -> noteIdFromIntent
                else -> 0L
            }
        }

        when {
            // User sending text from another app
            Intent.ACTION_SEND == intent.action && "text/plain" == intent.type &&
                (intent.hasExtra(Intent.EXTRA_SUBJECT) || intent.hasExtra(Intent.EXTRA_TEXT)) -> {
                // Reached only for ACTION_SEND with text/plain and a subject or text extra. A
                // missing extra becomes an empty string, and any template is dropped.
                viewModel.sharedSubject = intent.getStringExtra(Intent.EXTRA_SUBJECT).orEmpty()
                viewModel.sharedText = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
                viewModel.sharedTemplate = null
            }

            // To create a note from a template
            intent.hasExtra("templateId") -> {
                // The 0L default is never used, because the branch runs only when the extra is
                // present.
                viewModel.templateId = intent.getLongExtra("templateId", 0L)
            }

            // To focus a specific text block or select the title based on provided intent
            else -> {
                focusItemIndex = intent.getIntExtra("focus_item_index", -1)
                focusItemOffset = intent.getIntExtra("focus_item_offset", -1)
                selectTitle = intent.getBooleanExtra("selectTitle", false)
            }
        }

        // Load note if an existing one should be shown
        val noteIdToEdit = intent.getLongExtra("noteId", -1L)
        // When the intent carries no noteId, -1 goes into the key and loadNote decides what that
        // means. The load runs in viewModelScope, which outlives configuration changes.
        viewModel.noteState.value = Note.Key(noteIdToEdit)
        viewModel.viewModelScope.launch {
            viewModel.loadNote()
        }

        // saveUndoState casts this listener back to EditNoteActivity to refresh the menu, so it
        // must be this activity.
        viewModel.undoManager.listener = this
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper looks at each result first; when it returns true, the base class never sees
        // the result.
        val handledByHelper = takePictureHelper.onActivityResult(
            activity = this,
            pictureLauncher = pictureLauncher,
            requestCode = requestCode,
            resultCode = resultCode,
            data = data
        )
        if (handledByHelper) {
            return
        }

        // Handle the rest as usual
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes notebookId and picturesItemIndex through the StateSaver injector.
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up or back button
            android.R.id.home -> {
                onBackPressed()
                true
            }
            // Save button
            R.id.menu_save -> {
                startSaving()
                true
            }
            // Undo button
            R.id.menu_undo -> {
                // Pending formatting is cancelled and run at once, and the current state is
                // recorded. This way edits not yet in history are kept before stepping back.
                formattingJob?.cancel()
                formatNoteData()
                saveUndoState(initial = false)
                viewModel.undoManager.undo()
                true
            }
            // Redo button
            R.id.menu_redo -> {
                viewModel.undoManager.redo()
                true
            }
            // Color button
            R.id.menu_color -> {
                ColorPicker.show(this, viewModel.color) {
                    viewModel.applyColor(it)
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean {
        if (event.hasModifiers(KeyEvent.META_CTRL_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_Z -> {
                    // hasModifiers needs the exact modifier set, so Ctrl+Z matches here while
                    // Ctrl+Shift combinations fall through to the next branch.
                    viewModel.undoManager.undo()
                    return true
                }
            }
        } else if (event.hasModifiers(KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)) {
            when (keyCode) {
                KeyEvent.KEYCODE_Y -> {
                    viewModel.undoManager.redo()
                    return true
                }
            }
        }
        return super.onKeyShortcut(keyCode, event)
    }

    /**
     * Records copies of the items, the focused adapter position and the focused text block's
     * selection end, with -1 when nothing or no text block has focus. initial=true resets the
     * history to this single state at index 0. Otherwise the state is skipped if it equals the
     * current one, any redo states are dropped, and the new state is appended.
     */
    fun saveUndoState(initial: Boolean) {
        val focusedViewHolder = ourItemAdapter.focusedViewHolder()
        val items = currentItems()
        val focusedItemIndex: Int = focusedViewHolder?.adapterPosition ?: -1
        val textBlockViewHolder = focusedViewHolder as? TextBlockViewHolder
        val focusedViewCursorPosition: Int =
            textBlockViewHolder?.binding?.editText?.selectionEnd ?: -1
        // Copies keep stored states apart from the live items, which go on changing as the user
        // types.
        val undoItems = items.map { it.copy() }
        val undoState = UndoState(undoItems, focusedItemIndex, focusedViewCursorPosition)
        val undoManager = viewModel.undoManager
        if (initial) {
            val history = undoManager.history
            history.clear()
            history.add(undoState)
            Timber.d("Initial undo state saved")
            undoManager.currentIndex = 0
            (undoManager.listener as EditNoteActivity?)?.invalidateOptionsMenu()
        } else {
            undoManager.logHistory()
            val history = undoManager.history
            if (history.isNotEmpty()) {
                val currentState = history[undoManager.currentIndex]
                // Comparing list equality means that repeated calls with no change do not grow the
                // history.
                if (currentState.items == undoItems) {
                    Timber.d("Not saving undo state")
                    return
                }
            }

            // Drop the states that were undone before adding the new one
            val firstNewerIndex = undoManager.currentIndex.coerceAtLeast(0) + 1
            for (index in (firstNewerIndex until history.size).reversed()) {
                Timber.d("Clearing newer undo state at history index $index")
                history.removeAt(index)
            }
            // Caps the history at five states: the oldest is dropped and the index moved back, so
            // after the increment the new state sits at index 4 again.
            if (undoManager.currentIndex == 4) {
                Timber.d("Max history size reached, going to remove state at index 0")
                history.removeAt(0)
                undoManager.currentIndex--
            }
            undoManager.currentIndex++
            history.add(undoState)
            Timber.d("Undo state saved, new history index index: ${undoManager.currentIndex}")
            (undoManager.listener as EditNoteActivity?)?.invalidateOptionsMenu()
        }
    }

    /**
     * Each read runs formatNoteData first, so reading this property also formats the items.
     */
    val currentNoteData: NoteDraft
        get() {
            formatNoteData()
            return NoteDraft(currentItems().toList())
        }

    fun startSaving() {
        if (!viewModel.isLoaded) {
            Timber.i("Data not yet loaded, not saving note")
            return
        }
        // Expects at least one TextBlockItem, since first() throws otherwise. Its text is read
        // before currentNoteData formats the items.
        val firstTextBlock = currentItems().filterIsInstance<TextBlockItem>().first()
        val text = firstTextBlock.text
        val noteFields: NoteDraft = currentNoteData
        // Runs in viewModelScope, so the save is not tied to this activity instance.
        viewModel.viewModelScope.launch {
            viewModel.saveNote(noteFields, text)
        }
    }

    override fun onBackPressed() {
        // Before loading ends there is nothing to compare, so back simply closes the editor.
        if (!viewModel.isLoaded) {
            Timber.i("Data not yet loaded, going to exit")
            finish()
            return
        }

        val noteFields = currentNoteData
        val title = noteFields.title().orEmpty()
        val existingNote = viewModel.messages.value
        val oldContent =
            if (existingNote == null) null else existingNote.toNoteContent().text
        val newContent = noteFields.content(emptyList())
        if (existingNote == null) {
            // This is a new note
            if (title.trim().isEmpty() && newContent.trim().isEmpty()) {
                viewModel.startSaving()
            } else {
                g0_2.n(viewModel.titleEvents)
            }
        } else {
            // This is an existing note
            val titleChanged = existingNote.title.text.trim() != title.trim()
            val contentChanged = oldContent != newContent
            val notebookChanged = existingNote.notebookId != viewModel.noteId
            if (titleChanged || contentChanged ||
                notebookChanged
            ) {
                g0_2.n(viewModel.titleEvents)
            } else {
                // No relevant changes
                viewModel.startSaving()
                // With nothing changed, any stored draft for this note is cleared as well.
                viewModel.draftNoteRepository.removeDraftNote()
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.menu_save).isVisible = viewModel.saveVisible.value
        menu.findItem(R.id.menu_undo).apply {
            val undoManager = viewModel.undoManager
            // Undo is enabled only when an earlier state exists, and redo only when currentIndex
            // is below the last entry. For example, with 3 states at index 2, undo is on and redo
            // is off.
            isEnabled = undoManager.currentIndex > 0 && undoManager.history.size > 1
        }
        menu.findItem(R.id.menu_redo).apply {
            val undoManager = viewModel.undoManager
            isEnabled = undoManager.currentIndex < undoManager.history.size - 1
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onTextEdited(editText: FormattingEditText, start: Int, end: Int) {
        super.onTextEdited(editText, start, end)
        onInputChanged()
        formattingJob?.cancel()
        formattingJob = launch {
            updateFormattingState()
        }
    }

    fun onInputChanged() {
        // Only the first input change starts observeUndoHistory, because the job reference is not
        // cleared here.
        if (undoJob != null) {
            return
        }
        undoJob?.cancel()
        undoJob = launch {
            observeUndoHistory()
        }
    }

    override fun onItemEdited(item: EditableItem) {
        super.onItemEdited(item)
        onInputChanged()
        formattingJob?.cancel()
        formattingJob = launch {
            updateFormattingState()
        }
    }

    override fun startListening() {
        // Paired with unregister in onPause, so validity callbacks arrive only while the editor is
        // in the foreground.
        dataValidity.register(this)
    }

    override fun onAddPictureClick() {
        // -1 tells onPictureTaken to append a new PicturesItem instead of adding to an existing
        // one.
        picturesItemIndex = -1
        takePictureHelper.selectPicture(this)
    }

    /**
     * Selects a picture to add to the pictures item at the given index.
     */
    fun addPictureToItem(picturesItemIndex: Int) {
        this.picturesItemIndex = picturesItemIndex
        takePictureHelper.selectPicture(this)
    }

    override fun onPictureTaken(picture: Picture) {
        // Formatting first makes currentItems reflect the latest edits before the pictures are
        // changed.
        formatNoteData()
        if (picturesItemIndex == -1) {
            // The new item gets currentItems().lastIndex as its position, taken before it is
            // added.
            addItem(PicturesItem(currentItems().lastIndex, listOf(picture)))
        } else {
            val index = picturesItemIndex
            // Matches on the item's position field, not on its list index, and only for
            // PicturesItem entries.
            val updatedItems = currentItems().map { item ->
                if (item is PicturesItem && item.position == index) {
                    // The new picture is placed ahead of the pictures that are already there.
                    item.copy(pictures = listOf(picture) + item.pictures)
                } else {
                    item
                }
            }
            itemAdapter.setItems(updatedItems.toMutableList())
            refreshItem(currentItems().positionOfPicture(picture))
        }
        saveUndoState(initial = false)
        // Records the picture in the view model's addedPictures list. The index is then reset so
        // that the next selection defaults to appending.
        viewModel.addedPictures.add(picture)
        picturesItemIndex = -1
    }

    override fun onPause() {
        // Unregistered before super, which matches the register call in startListening.
        dataValidity.unregister(this)
        super.onPause()
        if (!viewModel.isLoaded) {
            Timber.i("Data not yet loaded, not saving or clearing draft")
            return
        }
        // When the activity is finishing, no draft is stored here; onBackPressed has already
        // decided what to save.
        if (isFinishing) {
            return
        }

        // Store current data as a draft note
        val draft = currentNoteData
        val title = draft.title() ?: ""
        val content = draft.content(emptyList())
        // Blank means empty or only whitespace, so a note made only of spaces is not stored as a
        // draft.
        if (title.isBlank() && content.isBlank()) {
            // No point saving empty note
            return
        }
        val existingNote = viewModel.messages.value
        // The note key is null for a new note. The notebook key comes from viewModel.noteId, and
        // the color is stored as its hex string.
        viewModel.draftNotesStore.saveDraftNote(
            existingNote?.let { Note.Key(it.id) },
            Notebook.Key(viewModel.noteId),
            title,
            content,
            viewModel.color.hex
        )
    }

    override fun onDataValid() {
        super.onDataValid()
        // Each time the data becomes valid, a non-initial undo state is recorded. It is skipped if
        // nothing has changed.
        saveUndoState(initial = false)
    }

    override fun onDataInvalid() {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.edit_note, menu)
        return true
    }

    override fun onNotebookCreationCancel() {}
    override fun onNotebookCreationStart() {}
    override fun onNoteCreatedOrUpdated(noteId: Long, dataChangeInfo: DataChangeInfo) {}
    override fun onNotebookCreatedOrUpdated(notebookId: Long, dataChangeInfo: DataChangeInfo) {
        // Only newly created notebooks are selected; updates to existing ones change nothing here.
        if (dataChangeInfo === DataChangeInfo.CREATED) {
            // Now select this notebook
            viewModel.noteId = notebookId
            launch {
                notebookSpinnerHelper.onNotebookCreated()
            }
        }
    }

    override fun onNotebookChanged(notebook: NotebookItem, previousNotebook: NotebookItem?) {
        viewModel.noteId = notebook.id
        // Also stored in the @State field, so the choice survives recreation and wins in onCreate.
        notebookId = notebook.id
        when (previousNotebook) {
            null -> {
                currentNotebookTitle.text = notebook.title
            }
            else -> {
                // Show e.g. "<previous notebook> » <current notebook>"
                val newTitle = "${previousNotebook.title} » ${notebook.title}"
                currentNotebookTitle.text = newTitle
            }
        }
    }

    override fun onCreateNotebookClick() {
        NotebookCreationDialog()
            .show(supportFragmentManager, "createNotebook")
    }

    override fun onDestroy() {
        // Prevent leaking the activity
        takePictureHelper.listener = null
        super.onDestroy()
    }

}
