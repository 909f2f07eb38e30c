/*
 * Renders one note block as a lazy list item, in one of two modes fixed by the constructor used.
 * Mode 0 draws editable DateBlock, TextBlock, FileBlock, ChecklistBlock and AttachmentBlock
 * content. It attaches a remembered FocusRequester when the shared BlockFocusState points at this
 * index, and launches a focus effect keyed on the focused index. Mode 1 draws read-only previews
 * behind a clickable modifier enabled only in edit mode. It also launches a scroll-to-search-hit
 * effect that reads the text layouts collected by text previews. Both modes spell out Compose's
 * remember and skip logic by hand on the given Composer, pairing group starts and ends inside each
 * branch.
 */
package app.richcontent

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.IntState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextLayoutResult
import androidx.work.D_2
import androidx.compose.ui.focus.onFocusChanged
import app.blocks.TableBlock as AttachmentBlock
import app.blocks.Block
import app.blocks.ListBlock as ChecklistBlock
import app.blocks.TitleBlock as DateBlock
import app.blocks.PictureGroup as FileBlock
import app.blocks.TextBlock
import app.checklist.ChecklistContent
import app.checklist.ChecklistPreview
import app.date.DateContent
import app.storage2.AppFileLocations as FileStore
import app.richcontent.BlockEditorValue as BlockDataHolder
import app.focus.BlockFocusManager as BlockFocusState
import app.interaction.createRememberedInteractionSource
import app.ui.state.ImmutableComposeList as MenuOptions
import app.menu.actions.IndexedMenuAction
import app.search.SearchHit
import app.text.EditableTextContent
import app.text.TextContent
import app.textstate.TextBlockValue
import kotlinx.datetime.Instant as NoteDate
import kotlinx.coroutines.CoroutineScope
import kotlin.NoWhenBranchMatchedException
import app.richcontent.FocusRequestJob as FocusRequestEffect
import app.richcontent.StateCallback as IndexedFocusCallback
import app.richcontent.ListenerAdapter as BlockDataUpdate
import app.richcontent.MoveAction as BlockDataAction
import app.richcontent.ButtonContent as FocusedBlockCallback
import app.richcontent.ActionDispatcher as IndexedBlockCallback
import app.richcontent.CallbackAction as IndexedAction
import app.richcontent.IndexedCallback as IndexedEditAction
import app.ui.compose.composableCall

// LaunchedEffect as a composable lambda, so invoke can call it with the composer it was given.
private val launchedEffectCall: @androidx.compose.runtime.Composable (Any?, suspend CoroutineScope.() -> Unit) -> Unit =
    { key, block -> LaunchedEffect(key, block) }

// The block contents as composable lambdas, called with the composer invoke was given.
private val dateContentCall: @androidx.compose.runtime.Composable (Modifier, app.richtext2.TitleRichContentItem, (Any?) -> Unit, Float) -> Unit =
    { modifier, title, onTitleChange, textSize -> DateContent(modifier, title, onTitleChange, textSize) }
/**
 * Wraps onDeleteBlock in a new lambda, so the Function0<*> with an unknown result type reaches
 * EditableTextContent as a lambda that returns Unit.
 */
private val editableTextContentCall: @androidx.compose.runtime.Composable (Modifier, TextBlockValue, Boolean, (Any?) -> Unit, Function0<*>, (Any?) -> Unit, Float, Int) -> Unit =
    { modifier, value, isInEditMode, onValueChange, onDeleteBlock, onMoveFocus, textSize, selectedIndex ->
        EditableTextContent(modifier, value, isInEditMode, onValueChange, { onDeleteBlock() }, onMoveFocus, textSize, selectedIndex)
    }
// The ten arguments travel in one array: a composable lambda of ten parameters needs two changed
// ints, which a cast call can't give reliably.
private val fileListContentCall: @androidx.compose.runtime.Composable (Array<Any?>) -> Unit =
    { a ->
        FileListContent(a[0] as Modifier, a[1] as List<app.media.Picture>, a[2] as FileStore, a[3] as Boolean, a[4] as Function0<*>, a[5] as Function2<*, *, *>, a[6] as Function1<*, *>, a[7] as Function1<*, *>, a[8] as Function1<*, *>, a[9] as Function1<*, *>)
    }
/**
 * The three Function0<*> arguments are wrapped the same way, and onItemsChange gets an unchecked
 * cast to (Any?) -> Unit. Only the Function1 type itself is checked at runtime.
 */
private val checklistContentCall: @androidx.compose.runtime.Composable (Modifier, Modifier, ChecklistBlock, Function1<*, *>, Function0<*>, Function0<*>, Function0<*>, Float) -> Unit =
    { modifier, focusModifier, checklist, onItemsChange, onJoinPrevious, onJoinNext, onDelete, textSize ->
        ChecklistContent(modifier, focusModifier, checklist, onItemsChange as (Any?) -> Unit, { onJoinPrevious() }, { onJoinNext() }, { onDelete() }, textSize)
    }
private val checklistPreviewCall: @androidx.compose.runtime.Composable (Modifier, List<app.checklist.ListItem>, (Any?) -> Unit, Float) -> Unit =
    { modifier, items, onItemsChange, textSize -> ChecklistPreview(modifier, items, onItemsChange, textSize) }
private val tablePreviewCall: @androidx.compose.runtime.Composable (Modifier, app.blocks.Table?, Float) -> Unit =
    { modifier, table, textSize -> TablePreview(modifier, table, textSize) }
/**
 * onLayout and onEdit are cast to (Any?) -> Unit, while onUrlClick is passed on as the
 * Function1<*, *> it arrived as.
 */
private val textContentCall: @androidx.compose.runtime.Composable (Modifier, androidx.compose.ui.text.AnnotatedString, Function1<*, *>, Float, Boolean, Function1<*, *>, Function1<*, *>) -> Unit =
    { modifier, text, onLayout, textSize, isInEditMode, onEdit, onUrlClick ->
        TextContent(modifier, text, onLayout as (Any?) -> Unit, textSize, isInEditMode, onEdit as (Any?) -> Unit, onUrlClick)
    }

/**
 * Serves as the itemContent lambda of a lazy list: Compose calls invoke with the item scope, the
 * item index, the composer and the changed flags. The constructor that built the object fixes
 * mode, and mode decides how the untyped shared fields below are cast.
 */
@Suppress("LONG_PARAMETER_LIST", "UNCHECKED_CAST")
class BlockItemContent : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * 0 from the editing constructor, 1 from the preview constructor; invoke takes the preview
     * path for any value other than 0.
     */
    val mode: Int
    /**
     * Read by item index; each element must be a Block of one of the five handled kinds, or invoke
     * throws.
     */
    val blocks: List<*>
    /**
     * A BlockFocusState in mode 0, a nullable SearchHit in mode 1.
     */
    val target: Any?
    val modifier: Any?
    val padding: Float
    /**
     * In mode 1 it enables the click modifier of every preview; in both modes it is passed to the
     * text content.
     */
    val isInEditMode: Boolean
    /**
     * In mode 0 it is combined with the data holder into the BlockDataAction and BlockDataUpdate
     * callbacks and the file actions; in mode 1 it goes straight to TextContent.
     */
    val onUrlClick: Function1<*, *>
    /**
     * The BlockDataHolder in mode 0; in mode 1 the NoteDate handed to titleSection.
     */
    val holder: Any?
    val files: FileStore
    /**
     * Mode 0 wraps it with the index into the file block's add action; mode 1 passes it, with the
     * blockData list, into the checklist preview callback.
     */
    val onDataUpdate: Function1<*, *>
    /**
     * The Function3 menu callback in mode 0, the MenuOptions given to titleSection in mode 1.
     */
    val menuOptions: Any?
    val onEditNote: Function2<*, *, *>
    /**
     * Wrapped with the block in BlockCallback: variant 0 is the title change callback in mode 0,
     * variant 1 the file click in mode 1.
     */
    val onPictureClick: Function2<*, *, *>
    /**
     * Mode 0 hands it to TextBlockAction; mode 1 gives it to the scroll job as its onScrolled
     * callback.
     */
    val onScrolledToSearchHit: () -> Unit
    /**
     * The FocusManager in mode 0, the text layout map keyed by block index in mode 1; extraState
     * likewise holds the selected-index IntState or the blockData list.
     */
    val stateHolder: Any?
    val extraState: Any?

    constructor(
        blocks: List<*>,
        focusState: BlockFocusState,
        modifier: Modifier,
        padding: Float,
        isInEditMode: Boolean,
        onUrlClick: Function1<*, *>,
        holder: BlockDataHolder,
        files: FileStore,
        onDataUpdate: Function1<*, *>,
        onMenuAction: Function3<*, *, *, *>,
        onEditNote: Function2<*, *, *>,
        onPictureClick: Function2<*, *, *>,
        onScrolledToSearchHit: () -> Unit,
        focusManager: FocusManager,
        selectedIndex: IntState
    ) {
        // The argument order differs from the preview constructor, and several arguments land in
        // fields with unrelated names, such as focusState in target and onMenuAction in
        // menuOptions.
        mode = 0
        this.blocks = blocks
        target = focusState
        this.modifier = modifier
        this.padding = padding
        this.isInEditMode = isInEditMode
        this.onUrlClick = onUrlClick
        this.holder = holder
        this.files = files
        this.onDataUpdate = onDataUpdate
        menuOptions = onMenuAction
        this.onEditNote = onEditNote
        this.onPictureClick = onPictureClick
        this.onScrolledToSearchHit = onScrolledToSearchHit
        stateHolder = focusManager
        extraState = selectedIndex
    }

    /**
     * listState is stored in modifier and noteDate in holder, so the preview branch of invoke has
     * to cast those fields back to these types.
     */
    constructor(
        blocks: List<*>,
        isInEditMode: Boolean,
        onEditNote: Function2<*, *, *>,
        searchHit: SearchHit?,
        listState: LazyListState,
        onScrolledToSearchHit: () -> Unit,
        padding: Float,
        files: FileStore,
        onUrlClick: Function1<*, *>,
        noteDate: NoteDate,
        menuOptions: MenuOptions,
        textLayouts: SnapshotStateMap<Int, TextLayoutResult>,
        blockData: List<*>,
        onDataUpdate: Function1<*, *>,
        onPictureClick: Function2<*, *, *>
    ) {
        mode = 1
        this.blocks = blocks
        this.isInEditMode = isInEditMode
        this.onEditNote = onEditNote
        target = searchHit
        modifier = listState
        this.onScrolledToSearchHit = onScrolledToSearchHit
        this.padding = padding
        this.files = files
        this.onUrlClick = onUrlClick
        holder = noteDate
        this.menuOptions = menuOptions
        stateHolder = textLayouts
        extraState = blockData
        this.onDataUpdate = onDataUpdate
        this.onPictureClick = onPictureClick
    }

    /**
     * Each mode first merges Compose's change checks for the item scope and the index into dirty,
     * then either skips the whole item or rebuilds it.
     */
    override fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        when (mode) {
            0 -> {
                // Bits 0xe of the changed flags belong to the item scope, bits 0x70 to the index.
                var dirty: Int
                // A zero slot means the caller gave no information about itemScope, so
                // composer.changed decides: 4 when it changed, 2 when it did not.
                if ((changed and 0xe) == 0) {
                    dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                // The index slot is filled the same way: 32 when composer.changed(index) reports a
                // new index, 16 when it matches the previous one.
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                // Skipping needs dirty masked with 0x2db to equal exactly 146 and
                // composer.skipping to be true. A changed scope or index puts 4 or 32 where 2 or
                // 16 would be, which leaves bits of 146 unset, so the block is rebuilt.
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    // Keeps what the previous composition produced for this item.
                    composer.skipToGroupEnd()
                } else {
                    // The cast throws if the element is not a Block, and an index outside blocks
                    // throws IndexOutOfBoundsException.
                    val block = blocks[index] as Block
                    // Keeps only the scope and index slots of dirty; the keyed remembers below
                    // test its index bits.
                    val indexDirty = (dirty and 0x70) or (dirty and 0xe)
                    // indexFlags is above 32 only when the 0x40 bit is set in the index slot, e.g.
                    // 0x50 xor 0x30 = 0x60 = 96, and then composer.changed(index) is asked again.
                    // Otherwise the index counts as changed only when the slot holds 32.
                    val indexFlags = (indexDirty and 0x70) xor 0x30
                    // An unkeyed remember: the FocusRequester is created on the first composition
                    // and reused on every later one. The focusRequester modifier and the focus
                    // effect at the end therefore share one object per item.
                    var rememberedRequester = composer.run { startReplaceableGroup(659862913); startReplaceableGroup(1822396189); rememberedValue() }
                    if (rememberedRequester === Composer.Empty) {
                        rememberedRequester = FocusRequester()
                        composer.updateRememberedValue(rememberedRequester)
                    }
                    val focusRequester = rememberedRequester as FocusRequester
                    // Closes only the inner group; the outer group opened with it stays open until
                    // the end of this branch.
                    composer.endReplaceGroup()
                    val focusState = target as BlockFocusState
                    val focusedIndex = focusState.focusedIndex
                    var focusModifier: Modifier = Modifier
                    // Only the item whose index equals focusedIndex gets the requester attached; a
                    // null focusedIndex leaves every item without it.
                    if (focusedIndex != null && focusedIndex == index) {
                        focusModifier = focusModifier.focusRequester(focusRequester)
                    }
                    // In mode 0 modifier holds the caller's Modifier, and each branch chains it
                    // with focusModifier before animateItem.
                    val itemModifier = modifier as Modifier
                    // Title change events go through BlockCallback variant 0, which wraps
                    // onPictureClick and the block. Here, as in every branch, padding fills the
                    // textSize slot.
                    if (block is DateBlock) {
                        composer.startReplaceGroup(660045657)
                        val animatedModifier =
                            with(itemScope) { itemModifier.then(focusModifier).animateItem() }
                        // Passing 0 as the changed flags tells the callee nothing about its
                        // arguments, so it compares each one itself.
                        composableCall<Function6<Modifier, app.richtext2.TitleRichContentItem, (Any?) -> Unit, Float, Composer, Int, Unit>>(dateContentCall).invoke(
                            animatedModifier,
                            block.content,
                            BlockCallback(onPictureClick, block, 0),
                            padding,
                            composer,
                            0
                        )
                        composer.endReplaceGroup()
                    } else {
                        val onUrlClick = this.onUrlClick
                        // The cast runs for every block that is not a DateBlock, before the
                        // block's kind is checked, so holder must be a BlockDataHolder in mode 0.
                        val dataHolder = holder as BlockDataHolder
                        if (block is TextBlock) {
                            composer.startReplaceGroup(660572006)
                            val animatedModifier =
                                with(itemScope) { itemModifier.then(focusModifier).animateItem() }
                            // This focus callback is built anew on each composition, unlike the
                            // remembered callbacks below.
                            val focusChangedModifier = animatedModifier.onFocusChanged(IndexedBlockCallback(focusState, index, 0, block))
                            val value = block.state.value as TextBlockValue
                            val textAction = TextBlockAction(0, block, onScrolledToSearchHit)
                            // A remember with keys onUrlClick, dataHolder and index, written out
                            // by hand. The BlockDataAction with variant 3 is rebuilt only when a
                            // key changed or the slot is still Composer.Empty on the first pass.
                            // Kotlin's or on Booleans evaluates both sides, so both
                            // composer.changed calls run on every pass.
                            composer.startReplaceGroup(1822451313)
                            // If the index slot holds 32 because the index changed, the last term
                            // alone forces a rebuild. With 16 it is true only on the 0x40 path,
                            // when composer.changed(index) reports a new value.
                            val actionChanged = composer.changed(onUrlClick) or composer.changed(dataHolder) or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedAction = composer.rememberedValue()
                            if (actionChanged || rememberedAction === Composer.Empty) {
                                rememberedAction = BlockDataAction(onUrlClick, dataHolder, index, 3)
                                composer.updateRememberedValue(rememberedAction)
                            }
                            // Fills the onDeleteBlock slot of EditableTextContent.
                            val onValueAction = rememberedAction as Function0<*>
                            composer.endReplaceGroup()
                            val focusManager = stateHolder as FocusManager
                            // Fills the onMoveFocus slot and, like the focus callback above, is
                            // rebuilt on every composition.
                            val focusCallback = IndexedBlockCallback(index, dataHolder, focusManager)
                            // Reading intValue during composition subscribes this item to the
                            // IntState, so a new selected index recomposes it.
                            val selectedIndex = (extraState as IntState).intValue
                            val padding = this.padding
                            composableCall<Function10<Modifier, TextBlockValue, Boolean, (Any?) -> Unit, Function0<*>, (Any?) -> Unit, Float, Int, Composer, Int, Unit>>(editableTextContentCall).invoke(
                                focusChangedModifier,
                                value,
                                isInEditMode,
                                textAction,
                                onValueAction,
                                focusCallback,
                                padding,
                                selectedIndex,
                                composer,
                                0
                            )
                            composer.endReplaceGroup()
                        } else if (block is FileBlock) {
                            composer.startReplaceGroup(662181495)
                            val animatedModifier =
                                with(itemScope) { itemModifier.then(focusModifier).animateItem() }
                            val fileList = block.items
                            // The add action is IndexedAction variant 0, keyed on onDataUpdate and
                            // index.
                            composer.startReplaceGroup(1822487744)
                            val onDataUpdate = this.onDataUpdate
                            val dataUpdateChanged = composer.changed(onDataUpdate)
                            val addChanged = dataUpdateChanged or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedAdd = composer.rememberedValue()
                            if (addChanged || rememberedAdd === Composer.Empty) {
                                rememberedAdd = IndexedAction(onDataUpdate, index, 0)
                                composer.updateRememberedValue(rememberedAdd)
                            }
                            val onAdd = rememberedAdd as Function0<*>
                            composer.endReplaceGroup()
                            // The menu action is IndexedMenuAction with the index and variant 1,
                            // keyed on onMenuAction and index.
                            composer.startReplaceGroup(1822490503)
                            val onMenuAction = menuOptions as Function3<*, *, *, *>
                            val menuActionChanged = composer.changed(onMenuAction)
                            val indexChanged =
                                (indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32
                            val menuChanged = menuActionChanged or indexChanged
                            var rememberedMenu = composer.rememberedValue()
                            if (menuChanged || rememberedMenu === Composer.Empty) {
                                rememberedMenu = IndexedMenuAction(index, 1, onMenuAction)
                                composer.updateRememberedValue(rememberedMenu)
                            }
                            val onMenu = rememberedMenu as Function2<*, *, *>
                            composer.endReplaceGroup()
                            // A fixed default rather than a callback tied to this block or index.
                            val fileClick = FileClickDefaults.fileClick
                            // The edit action is IndexedEditAction variant 0, keyed on onEditNote
                            // and index; mode 1 builds variant 1 for text previews.
                            composer.startReplaceGroup(1822501223)
                            val onEditNote = this.onEditNote
                            val editChanged = composer.changed(onEditNote) or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedEdit = composer.rememberedValue()
                            if (editChanged || rememberedEdit === Composer.Empty) {
                                rememberedEdit = IndexedEditAction(onEditNote as (Any?, Any?) -> Unit, index, 0)
                                composer.updateRememberedValue(rememberedEdit)
                            }
                            val onEdit = rememberedEdit as Function1<*, *>
                            composer.endReplaceGroup()
                            // The two FileBlockAction values differ only in their trailing 0 and
                            // 1. Unlike the callbacks above they are not remembered, so a new pair
                            // is made on every composition.
                            val firstAction = FileBlockAction(onUrlClick, dataHolder, block, 0)
                            val secondAction = FileBlockAction(onUrlClick, dataHolder, block, 1)
                            // The array order must match the casts in fileListContentCall. Mode 0
                            // puts true in the fourth position and passes remembered per-index
                            // callbacks.
                            composableCall<Function3<Array<Any?>, Composer, Int, Unit>>(fileListContentCall).invoke(arrayOf(animatedModifier, fileList, files, true, onAdd, onMenu, fileClick, onEdit, firstAction, secondAction), composer, 0)
                            composer.endReplaceGroup()
                        } else if (block is ChecklistBlock) {
                            composer.startReplaceGroup(663313677)
                            val animatedModifier =
                                with(itemScope) { itemModifier.then(focusModifier).animateItem() }
                            // The focus callback is IndexedFocusCallback variant 0, keyed on
                            // focusState and index; mode 1 uses variant 1 with the text layout
                            // map.
                            composer.startReplaceGroup(1822523484)
                            val focusChanged = composer.changed(focusState) or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedFocus = composer.rememberedValue()
                            if (focusChanged || rememberedFocus === Composer.Empty) {
                                rememberedFocus = IndexedFocusCallback(index, 0, focusState)
                                composer.updateRememberedValue(rememberedFocus)
                            }
                            val onFocus = rememberedFocus as (FocusState) -> Unit
                            composer.endReplaceGroup()
                            // Built on focusModifier alone, not on animatedModifier, and passed as
                            // ChecklistContent's separate focusModifier argument.
                            val focusChangedModifier = focusModifier.onFocusChanged(onFocus)
                            val checklist = block
                            // BlockDataUpdate variant 0 with onUrlClick cast to (BlockDataHolder)
                            // -> Unit; the table branch uses variant 1 with the same keys.
                            composer.startReplaceGroup(1822528520)
                            val updateChanged = composer.changed(onUrlClick) or composer.changed(dataHolder) or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedUpdate = composer.rememberedValue()
                            if (updateChanged || rememberedUpdate === Composer.Empty) {
                                rememberedUpdate = BlockDataUpdate(onUrlClick as (BlockDataHolder) -> Unit, dataHolder, index, 0)
                                composer.updateRememberedValue(rememberedUpdate)
                            }
                            val onUpdate = rememberedUpdate as Function1<*, *>
                            composer.endReplaceGroup()
                            // The three BlockDataAction instances differ only in their trailing 0,
                            // 1 and 2. They fill the onJoinPrevious, onJoinNext and onDelete slots
                            // in that order, while the text branch uses 3 for its delete action.
                            // Each sits in its own group with its own key and the same three keys.
                            composer.startReplaceGroup(1822534382)
                            val firstDataChanged = composer.changed(onUrlClick) or composer.changed(dataHolder)
                            val firstChanged =
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32) or
                                    firstDataChanged
                            var rememberedFirst = composer.rememberedValue()
                            if (firstChanged || rememberedFirst === Composer.Empty) {
                                rememberedFirst = BlockDataAction(onUrlClick, dataHolder, index, 0)
                                composer.updateRememberedValue(rememberedFirst)
                            }
                            val firstAction = rememberedFirst as Function0<*>
                            composer.endReplaceGroup()
                            composer.startReplaceGroup(1822537520)
                            val secondDataChanged = composer.changed(onUrlClick) or composer.changed(dataHolder)
                            val secondIndexChanged =
                                (indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32
                            val secondChanged = secondIndexChanged or secondDataChanged
                            var rememberedSecond = composer.rememberedValue()
                            if (secondChanged || rememberedSecond === Composer.Empty) {
                                rememberedSecond = BlockDataAction(onUrlClick, dataHolder, index, 1)
                                composer.updateRememberedValue(rememberedSecond)
                            }
                            val secondAction = rememberedSecond as Function0<*>
                            composer.endReplaceGroup()
                            composer.startReplaceGroup(1822540657)
                            val thirdDataChanged = composer.changed(onUrlClick) or composer.changed(dataHolder)
                            val thirdChanged =
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32) or
                                    thirdDataChanged
                            var rememberedThird = composer.rememberedValue()
                            if (thirdChanged || rememberedThird === Composer.Empty) {
                                rememberedThird = BlockDataAction(onUrlClick, dataHolder, index, 2)
                                composer.updateRememberedValue(rememberedThird)
                            }
                            val thirdAction = rememberedThird as Function0<*>
                            composer.endReplaceGroup()
                            composableCall<Function10<Modifier, Modifier, ChecklistBlock, Function1<*, *>, Function0<*>, Function0<*>, Function0<*>, Float, Composer, Int, Unit>>(checklistContentCall).invoke(
                                animatedModifier,
                                focusChangedModifier,
                                checklist,
                                onUpdate,
                                firstAction,
                                secondAction,
                                thirdAction,
                                padding,
                                composer,
                                0
                            )
                            composer.endReplaceGroup()
                        } else {
                            // A block of none of the five handled kinds reaches this point and
                            // throws NoWhenBranchMatchedException, after opening and closing an
                            // empty group.
                            if (block !is AttachmentBlock) {
                                composer.startReplaceGroup(1822410211)
                                composer.endReplaceGroup()
                                throw NoWhenBranchMatchedException()
                            }
                            composer.startReplaceGroup(664409031)
                            val animatedModifier =
                                with(itemScope) { itemModifier.then(focusModifier).animateItem() }
                            // Mode 0 needs this content to be non-null, because the !! below
                            // throws otherwise; the mode 1 preview passes null through.
                            val attachment = block.content
                            composer.startReplaceGroup(1822556840)
                            val dataChanged = composer.changed(onUrlClick) or composer.changed(dataHolder)
                            val updateChanged = dataChanged or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedUpdate = composer.rememberedValue()
                            if (updateChanged || rememberedUpdate === Composer.Empty) {
                                rememberedUpdate = BlockDataUpdate(onUrlClick as (BlockDataHolder) -> Unit, dataHolder, index, 1)
                                composer.updateRememberedValue(rememberedUpdate)
                            }
                            val onUpdate = rememberedUpdate as (Any?) -> Unit
                            composer.endReplaceGroup()
                            // FocusedBlockCallback receives the focus state plus two ints, and is
                            // keyed on focusState and index.
                            composer.startReplaceGroup(1822560832)
                            val focusChanged = composer.changed(focusState) or
                                ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                            var rememberedFocus = composer.rememberedValue()
                            if (focusChanged || rememberedFocus === Composer.Empty) {
                                rememberedFocus = FocusedBlockCallback(index, 0, focusState)
                                composer.updateRememberedValue(rememberedFocus)
                            }
                            val onFocus = rememberedFocus as (FocusState, Int, Int) -> Unit
                            composer.endReplaceGroup()
                            // Besides the content, the table editor receives the remembered update
                            // and focus callbacks and padding.
                            com.bumptech.glide.c_2.tableEditor(animatedModifier, attachment!!, onUpdate, onFocus, padding, composer, 0, 0)
                            composer.endReplaceGroup()
                        }
                    }
                    // Read after the block content is emitted. LaunchedEffect is keyed on this
                    // value, so the focus job restarts only when the focused index changes, even
                    // if a new job lambda was remembered.
                    val currentFocusedIndex = focusState.focusedIndex
                    composer.startReplaceGroup(1822574384)
                    val indexChanged = (indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32
                    val effectChanged = composer.changed(focusState) or indexChanged
                    var rememberedEffect = composer.rememberedValue()
                    if (effectChanged || rememberedEffect === Composer.Empty) {
                        // Carries this item's index, the shared focusState and this item's own
                        // remembered FocusRequester; the last argument is null.
                        rememberedEffect = FocusRequestEffect(index, focusState, focusRequester, null)
                        composer.updateRememberedValue(rememberedEffect)
                    }
                    val focusEffect = rememberedEffect as suspend CoroutineScope.() -> Unit
                    composer.endReplaceGroup()
                    composableCall<Function4<Any?, suspend CoroutineScope.() -> Unit, Composer, Int, Unit>>(launchedEffectCall).invoke(currentFocusedIndex, focusEffect, composer, 0)
                    // Closes the outer group opened together with the FocusRequester remember.
                    composer.endReplaceGroup()
                }
            }

            else -> {
                // Same flag merging and skip test as mode 0.
                var dirty: Int
                if ((changed and 0xe) == 0) {
                    dirty = (if (composer.changed(itemScope)) 4 else 2) or changed
                } else {
                    dirty = changed
                }
                if ((changed and 0x70) == 0) {
                    dirty = dirty or (if (composer.changed(index)) 32 else 16)
                }
                if ((dirty and 0x2db) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val block = blocks[index] as Block
                    val indexDirty = (dirty and 0x70) or (dirty and 0xe)
                    // Outer group for the whole preview item, closed at the end of this branch.
                    composer.startReplaceGroup(-939092969)
                    composer.startReplaceGroup(1770822381)
                    // On the first composition createRememberedInteractionSource is given the
                    // composer and supplies the source; later passes use the value already in the
                    // slot.
                    val rememberedSource = composer.rememberedValue()
                    val interactionSource = (
                        if (rememberedSource === Composer.Empty) {
                            createRememberedInteractionSource(composer)
                        } else {
                            rememberedSource
                        }
                        ) as MutableInteractionSource
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(1770825248)
                    val onEditNote = this.onEditNote
                    val editChanged = composer.changed(onEditNote)
                    // Computed as in mode 0, but only after composer.changed(onEditNote) has run.
                    val indexFlags = (indexDirty and 0x70) xor 0x30
                    val clickChanged = editChanged or
                        ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                    var rememberedClick = composer.rememberedValue()
                    if (clickChanged || rememberedClick === Composer.Empty) {
                        // The click action is IndexedAction variant 1 with onEditNote; the mode 0
                        // file add action uses variant 0 with onDataUpdate.
                        rememberedClick = IndexedAction(onEditNote, index, 1)
                        composer.updateRememberedValue(rememberedClick)
                    }
                    val onClick = rememberedClick as () -> Unit
                    composer.endReplaceGroup()
                    // indication = null draws no press feedback, and enabled = isInEditMode makes
                    // clicks do nothing outside edit mode. Preview items start from a bare
                    // Modifier without animateItem, and every preview below gets this modifier.
                    val clickableModifier = Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        enabled = isInEditMode,
                        onClick = onClick
                    )
                    composer.startReplaceGroup(1770829445)
                    // The scroll job is keyed on the hit, the LazyListState stored in modifier,
                    // and onScrolledToSearchHit.
                    val searchHit = target as SearchHit?
                    val scrollChanged = composer.changed(searchHit) or
                        composer.changed(modifier as LazyListState) or
                        composer.changed(onScrolledToSearchHit)
                    var rememberedScroll = composer.rememberedValue()
                    if (scrollChanged || rememberedScroll === Composer.Empty) {
                        val textLayouts = stateHolder as SnapshotStateMap<Int, TextLayoutResult>
                        val listState = modifier as LazyListState
                        rememberedScroll = ScrollToSearchHitJob(
                            target as SearchHit?,
                            textLayouts,
                            listState,
                            onScrolledToSearchHit
                        )
                        composer.updateRememberedValue(rememberedScroll)
                    }
                    val scrollEffect = rememberedScroll as suspend CoroutineScope.() -> Unit
                    composer.endReplaceGroup()
                    // Keyed on the hit, so the scroll runs again when a SearchHit not equal to the
                    // previous one arrives. Each item composed in mode 1 launches its own copy
                    // with the same hit.
                    composableCall<Function4<Any?, suspend CoroutineScope.() -> Unit, Composer, Int, Unit>>(launchedEffectCall).invoke(searchHit, scrollEffect, composer, 0)
                    // The kinds are tested in a different order from mode 0; both modes handle the
                    // same five kinds.
                    if (block is ChecklistBlock) {
                        composer.startReplaceGroup(1770858885)
                        val items = block.items
                        // extraState holds the blockData list in this mode. It is wrapped with the
                        // index, variant 2 and onDataUpdate as the items change callback.
                        val blockData = extraState as List<*>
                        composableCall<Function6<Modifier, List<app.checklist.ListItem>, (Any?) -> Unit, Float, Composer, Int, Unit>>(checklistPreviewCall).invoke(
                            clickableModifier,
                            items,
                            IndexedBlockCallback(blockData, index, 2, onDataUpdate),
                            padding,
                            composer,
                            64
                        )
                        composer.endReplaceGroup()
                    } else if (block is FileBlock) {
                        composer.startReplaceGroup(1770878394)
                        val fileList = block.items
                        // Every callback except fileClick is a fixed default, and the fourth
                        // position gets false, so this file list gets none of the per-index
                        // actions built in mode 0.
                        val onAdd = FileActionDefaults.add
                        val onMenu = FileMenuDefaults.menuAction
                        val fileClick = BlockCallback(onPictureClick, block, 1)
                        val onEdit = FileClickDefaults.fileEdit
                        val firstAction = FileActionDefaults.primary
                        val secondAction = FileActionDefaults.secondary
                        composableCall<Function3<Array<Any?>, Composer, Int, Unit>>(fileListContentCall).invoke(arrayOf(clickableModifier, fileList, files, false, onAdd, onMenu, fileClick, onEdit, firstAction, secondAction), composer, 0)
                        composer.endReplaceGroup()
                    } else if (block is AttachmentBlock) {
                        composer.startReplaceGroup(1770895241)
                        val attachment = block.content
                        composableCall<Function5<Modifier, app.blocks.Table?, Float, Composer, Int, Unit>>(tablePreviewCall).invoke(
                            clickableModifier,
                            attachment,
                            padding,
                            composer,
                            64
                        )
                        composer.endReplaceGroup()
                    } else if (block is TextBlock) {
                        composer.startReplaceGroup(1770904803)
                        val text = block.annotatedText()
                        composer.startReplaceGroup(1770909286)
                        // Keyed only on the index. The layout callback is tied to this index and
                        // to the textLayouts map, which ScrollToSearchHitJob reads by item index.
                        val layoutChanged =
                            (indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32
                        var rememberedLayout = composer.rememberedValue()
                        if (layoutChanged || rememberedLayout === Composer.Empty) {
                            val textLayouts = stateHolder as SnapshotStateMap<Int, TextLayoutResult>
                            rememberedLayout = IndexedFocusCallback(index, 1, textLayouts)
                            composer.updateRememberedValue(rememberedLayout)
                        }
                        val onLayout = rememberedLayout as Function1<*, *>
                        composer.endReplaceGroup()
                        composer.startReplaceGroup(1770915032)
                        val textEditChanged = composer.changed(onEditNote) or
                            ((indexFlags > 32 && composer.changed(index)) || (indexDirty and 0x30) == 32)
                        var rememberedEdit = composer.rememberedValue()
                        if (textEditChanged || rememberedEdit === Composer.Empty) {
                            // IndexedEditAction variant 1, keyed on onEditNote and index like the
                            // mode 0 file edit action.
                            rememberedEdit = IndexedEditAction(onEditNote as (Any?, Any?) -> Unit, index, 1)
                            composer.updateRememberedValue(rememberedEdit)
                        }
                        val onEdit = rememberedEdit as Function1<*, *>
                        composer.endReplaceGroup()
                        composableCall<Function9<Modifier, androidx.compose.ui.text.AnnotatedString, Function1<*, *>, Float, Boolean, Function1<*, *>, Function1<*, *>, Composer, Int, Unit>>(textContentCall).invoke(
                            clickableModifier,
                            text,
                            onLayout,
                            padding,
                            isInEditMode,
                            onEdit,
                            onUrlClick,
                            composer,
                            0
                        )
                        composer.endReplaceGroup()
                    } else {
                        // A block of none of the handled kinds throws here, after an empty group
                        // is opened and closed.
                        if (block !is DateBlock) {
                            composer.startReplaceGroup(1770859041)
                            composer.endReplaceGroup()
                            throw NoWhenBranchMatchedException()
                        }
                        composer.startReplaceGroup(1770921004)
                        val dateData = block.content
                        // Only the title text and its colour are passed on, not the whole item.
                        val dateText = dateData.title
                        val padding = this.padding
                        // In this mode holder and menuOptions hold the NoteDate and MenuOptions
                        // that this call receives.
                        D_2.titleSection(
                            clickableModifier,
                            dateText,
                            dateData.color,
                            holder as NoteDate,
                            menuOptions as MenuOptions,
                            padding,
                            composer,
                            4096
                        )
                        composer.endReplaceGroup()
                    }
                    // Closes the outer preview group opened before the interaction source
                    // remember.
                    composer.endReplaceGroup()
                }
            }
        }
    }
}
