/*
 * Fills a LazyColumn with one item per block. Variant 0 builds the items from a BlockEditorValue
 * for editing, and variant 1 from a plain list of note items for display. The two constructors
 * store their different arguments in the same loosely typed fields, and invoke casts them back
 * according to variant, so what a field holds depends on which constructor ran. Each branch wraps
 * a BlockItemContent in a composable lambda and passes it to LazyListScope.items, together with a
 * content type built from the blocks.
 */
package app.richcontent

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import kotlinx.datetime.Instant as NoteDate
import app.focus.BlockFocusManager
import app.lazy.ItemContentType
import app.search.SearchHit as SearchQuery
import app.storage2.AppFileLocations
import app.ui.state.ImmutableComposeList

/** Adds one LazyColumn item per block; variant 0 feeds the editor, variant 1 the displayed note. */
class EditorBlocksLambda : (LazyListScope) -> Unit {
    /**
     * Set only by the constructors: 0 by the editor form and 1 by the display form. invoke treats
     * any nonzero value as the display form.
     */
    val variant: Int
    /**
     * Holds either the BlockEditorValue (variant 0) or the list of display items (variant 1).
     */
    val blocks: Any?
    val blockFocusManager: Any?
    val listState: Any?
    val onMovePictureClick: Any?
    val focusManager: Any?
    val heightDelegate: Any?
    val isEditable: Boolean
    /**
     * In variant 1 this holds onEditNote.
     */
    val onDeletePictureClick: Function2<*, *, *>
    /**
     * In variant 1 this holds onScrolledToSearchHit. In both forms invoke casts it to () -> Unit.
     */
    val onTextUpdate: Function0<*>
    val textSize: Float
    val files: AppFileLocations
    /**
     * In variant 1 this holds onUrlClick.
     */
    val onValueChange: Function1<*, *>
    /**
     * In variant 1 this holds onDataUpdate.
     */
    val onAddPictureClick: Function1<*, *>
    /**
     * In variant 1 this holds onPictureClick.
     */
    val onUpdateBlock: Function2<*, *, *>

    /**
     * Editor form: the Modifier is kept in listState, and the height state is kept in
     * heightDelegate, which invoke later reads as an IntState.
     */
    constructor(
        value: BlockEditorValue,
        blockFocusManager: BlockFocusManager,
        modifier: Modifier,
        textSize: Float,
        isEditable: Boolean,
        onValueChange: Function1<*, *>,
        files: AppFileLocations,
        onAddPictureClick: Function1<*, *>,
        onMovePictureClick: Function3<*, *, *, *>,
        onDeletePictureClick: Function2<*, *, *>,
        onUpdateBlock: Function2<*, *, *>,
        onTextUpdate: Function0<*>,
        focusManager: FocusManager,
        heightDelegate: MutableState<*>,
    ) {
        variant = 0
        blocks = value
        this.blockFocusManager = blockFocusManager
        listState = modifier
        this.textSize = textSize
        this.isEditable = isEditable
        this.onValueChange = onValueChange
        this.files = files
        this.onAddPictureClick = onAddPictureClick
        this.onMovePictureClick = onMovePictureClick
        this.onDeletePictureClick = onDeletePictureClick
        this.onUpdateBlock = onUpdateBlock
        this.onTextUpdate = onTextUpdate
        this.focusManager = focusManager
        this.heightDelegate = heightDelegate
    }

    /**
     * Display form: blockFocusManager carries the nullable search hit, onMovePictureClick the note
     * date, focusManager the menu options, and heightDelegate the map of text layouts.
     */
    constructor(
        items: List<*>,
        isEditable: Boolean,
        onEditNote: Function2<*, *, *>,
        searchQuery: SearchQuery?,
        listState: LazyListState,
        onScrolledToSearchHit: Function0<*>,
        textSize: Float,
        files: AppFileLocations,
        onUrlClick: Function1<*, *>,
        noteDate: NoteDate,
        menuOptions: ImmutableComposeList,
        textLayouts: SnapshotStateMap<*, *>,
        onDataUpdate: Function1<*, *>,
        onPictureClick: Function2<*, *, *>,
    ) {
        variant = 1
        blocks = items
        this.isEditable = isEditable
        onDeletePictureClick = onEditNote
        blockFocusManager = searchQuery
        this.listState = listState
        onTextUpdate = onScrolledToSearchHit
        this.textSize = textSize
        this.files = files
        onValueChange = onUrlClick
        onMovePictureClick = noteDate
        focusManager = menuOptions
        heightDelegate = textLayouts
        onAddPictureClick = onDataUpdate
        onUpdateBlock = onPictureClick
    }

    /**
     * Both branches add exactly size items, one per block. They pass null as the key function, so
     * LazyColumn identifies items by position.
     */
    override fun invoke(archived: LazyListScope) {
        when (variant) {
            0 -> {
                val value = blocks as BlockEditorValue
                val manager = blockFocusManager as BlockFocusManager
                val moveCallback = onMovePictureClick as Function3<*, *, *, *>
                val focus = focusManager as FocusManager
                val height = heightDelegate as IntState
                val items = value.blocks
                val size = items.size
                // ItemContentType gets the block list and 10 here but 11 in the display branch, so
                // the two forms build their content types from different arguments.
                val contentType = ItemContentType(items, 10)
                // The blocks, all editing callbacks, the focus manager and the height state go
                // into one BlockItemContent, which becomes the item content for each index.
                val content = BlockItemContent(
                    items,
                    manager,
                    listState as Modifier,
                    textSize,
                    isEditable,
                    onValueChange,
                    value,
                    files,
                    onAddPictureClick,
                    moveCallback,
                    onDeletePictureClick,
                    onUpdateBlock,
                    onTextUpdate as () -> Unit,
                    focus,
                    height,
                )
                // composableLambdaInstance and composableCall wrap the content so that
                // LazyListScope.items can call it as a composable item lambda that takes the
                // index.
                archived.items(size, null, contentType, app.ui.compose.composableCall<@Composable LazyItemScope.(Int) -> Unit>(composableLambdaInstance(-1091073711, true, content)))
            }
            else -> {
                val items = blocks as List<*>
                val lazyListState = listState as LazyListState
                val noteDate = onMovePictureClick as NoteDate
                val menuOptions = focusManager as ImmutableComposeList
                // Layouts are held in a SnapshotStateMap keyed by Int, the same map type that
                // StateCallback writes layouts into.
                val textLayouts = heightDelegate as SnapshotStateMap<Int, androidx.compose.ui.text.TextLayoutResult>
                val size = items.size
                val contentType = ItemContentType(items, 11)
                val searchQuery = blockFocusManager as SearchQuery?
                val content = BlockItemContent(
                    items,
                    isEditable,
                    onDeletePictureClick,
                    searchQuery,
                    lazyListState,
                    onTextUpdate as () -> Unit,
                    textSize,
                    files,
                    onValueChange,
                    noteDate,
                    menuOptions,
                    textLayouts,
                    items,
                    onAddPictureClick,
                    onUpdateBlock,
                )
                archived.items(size, null, contentType, app.ui.compose.composableCall<@Composable LazyItemScope.(Int) -> Unit>(composableLambdaInstance(-1091073711, true, content)))
            }
        }
    }
}
