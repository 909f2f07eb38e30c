/*
 * Keeps the note editor's blocks in a state flow and combines them with the last edit time and the
 * requested focus index into one stream for the UI. applyContent builds the first block list from
 * a title and formatted items, records it as the undo baseline in EditorController, and sets
 * initialLoadDone. Later edits arrive through setBlocks or onTitleChanged, and undo states arrive
 * through onStateChanged. Each setBlocks or markModified call cancels the pending save job and
 * starts a new one.
 */
package app.editor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.content.BlockStateHolder
import androidx.compose.runtime.snapshotFlow
import app.content.UndoState
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import app.notes2.NoteColor
import app.notes2.Template
import billing.remote.DurationFetcher
import billing.remote.PurchaseRecordFetcher
import app.richcontent.BlockEditorValue
import app.richcontent.FormatNode
import editor.insertSeparators
import editor.parseRichContent
import editor.toEditorItems
import editor.toStorageItems
import editor.updateListItemAt
import app.richtext2.TitleRichContentItem
import preferences.BackupSettings
import app.focus.BlockFocusManager
import controller.EditorController
import app.blocks.TitleBlock
import app.richtext.RichTextStyle
import editor.toolbar.ToolbarItem

/**
 * Order matters: combine passes the three latest values positionally to the Triple constructor, so
 * blocks come first, then the edit time, then the block asked to take focus.
 */
typealias CombinedState = Triple<BlockEditorValue, Long, Int?>

internal class BlockEditorViewModel(
    val noteStore: PurchaseRecordFetcher,
    val settings: BackupSettings,
    val clock: DurationFetcher,
) : ViewModel(), BlockStateHolder {

    // Becomes true only at the end of applyContent, after the undo baseline is recorded; nothing
    // here sets it back to false.
    var initialLoadDone = false

    // One focus manager is shared by every BlockEditorValue built here and by onStateChanged, so
    // focus requests carry over when the block list is replaced.
    val blockState = BlockFocusManager()
    val blocksFlow = MutableStateFlow(BlockEditorValue(
        blocks = emptyList(),
        focusManager = blockState,
    ))
    // Starts at construction time and moves forward only in markModified.
    val lastEditTime = MutableStateFlow(System.currentTimeMillis())
    // Emits nothing until all three sources have a value; snapshotFlow turns the Compose state
    // requestedIndex into a flow that emits when that state changes.
    val combinedState = combine(
        blocksFlow, lastEditTime, snapshotFlow { blockState.requestedIndex.value }, ::CombinedState,
    )
    // Read once at construction, and true when the key is unset; later preference changes do not
    // reach this flow.
    val showFormattingBar = MutableStateFlow(settings.sharedPreferences.getBoolean("showFormattingBar", true))
    val messageEvents = MutableSharedFlow<Any>()
    val errorEvents = MutableSharedFlow<Any>()
    val savedEvents = MutableSharedFlow<Any>()
    val finishEvents = MutableSharedFlow<Any>()
    val notFoundEvents = MutableSharedFlow<Any>()
    val focusEvents = MutableSharedFlow<Any>()
    // Receives this view model as its BlockStateHolder.
    val stateRecorder = EditorController(this)

    var pendingAction: Template? = null
    var saveJob: Job? = null

    // Puts the title block first and focuses the last block unless the title is blank.
    internal fun applyContent(title: String, items: List<FormatNode>) {
        val blocks = parseRichContent(
            listOf(TitleRichContentItem(title, NoteColor.DEFAULT)) + items.insertSeparators(),
            false,
        )
        var focusIndex = 0
        if (!title.isBlank()) {
            focusIndex = blocks.lastIndex
        }
        blocks.updateListItemAt(focusIndex, Int.MAX_VALUE)
        // Because this goes through setBlocks, loading content also schedules a save.
        setBlocks(BlockEditorValue(blocks, blockState))
        // The undo baseline is read back from the flow in storage form, so undo starts from
        // exactly the loaded blocks.
        val state = blocksFlow.value.toStorageItems()
        stateRecorder.setInitialState(state)
        initialLoadDone = true
        // Focus is requested last, once the new list is in the flow, so the index points into that
        // list.
        blockState.requestFocus(focusIndex)
    }

    override fun onStateChanged(state: UndoState) {
        val newValue = state.toEditorItems(blockState)
        // Writes the flow directly instead of calling setBlocks, so applying an undo state
        // schedules no save by itself.
        blocksFlow.value = newValue
    }

    fun loadInitialBlocks() {
        viewModelScope.launch { loadInitialBlocksInternal() }
    }

    fun markModified() {
        lastEditTime.value = System.currentTimeMillis()
        scheduleSave()
    }

    fun scheduleSave() {
        // Only the newest job is kept in saveJob, and the one before it is cancelled first; a save
        // that has already finished is unaffected.
        saveJob?.cancel()
        saveJob = viewModelScope.launch { saveInternal() }
    }

    fun setBlocks(newValue: BlockEditorValue) {
        // Retries until compareAndSet succeeds; newValue does not depend on old, so the end result
        // is that newValue replaces whatever value was current.
        do {
            val old = blocksFlow.value
            val success = blocksFlow.compareAndSet(old, newValue)
        } while (!success)
        scheduleSave()
    }

    /** The title block takes the new title; its colour stays. */
    fun onTitleChanged(title: String) {
        val current = blocksFlow.value
        val index = current.blocks.indexOfFirst { it is TitleBlock }
        // With no TitleBlock, indexOfFirst gives -1 and getOrNull returns null, so the method
        // returns with no change and no save.
        val titleBlock = current.blocks.getOrNull(index) as? TitleBlock ?: return
        setBlocks(current.replaceBlock(index, TitleBlock(titleBlock.content.copy(title = title))))
    }

    /** Templates take the text styles from the toolbar; other items change nothing here. */
    fun onToolbarAction(editorState: BlockEditorValue, item: ToolbarItem) {
        // Each case acts on the editorState passed in, not on blocksFlow.
        when (item) {
            ToolbarItem.Heading1 -> editorState.toggleStyle(RichTextStyle.HEADING)
            ToolbarItem.Bold -> editorState.toggleStyle(RichTextStyle.BOLD)
            ToolbarItem.Italic -> editorState.toggleStyle(RichTextStyle.ITALIC)
            ToolbarItem.Underline -> editorState.toggleStyle(RichTextStyle.UNDERLINE)
            ToolbarItem.StrikeThrough -> editorState.toggleStyle(RichTextStyle.STRIKE)
            ToolbarItem.UnorderedList -> editorState.toggleUnorderedList()
            else -> {}
        }
    }

    private suspend fun loadInitialBlocksInternal(): Nothing = TODO()

    private suspend fun saveInternal() = DelayedRefreshJob()
}
