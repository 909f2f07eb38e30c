/*
 * Holds the editor's ordered list of blocks together with a focus manager, and produces a new
 * value for each structural edit. Those edits are inserting blocks, moving a block past its
 * neighbour, moving pictures inside and between picture groups, deleting blocks, and adding or
 * removing table rows and columns. Most list edits work on a mutable copy of blocks and return it
 * through withBlocks or copy. The focus manager is shared by every copy, and several methods move
 * focus on it directly, so the focus change happens before the caller receives the new value.
 * toggleStyle and toggleUnorderedList return nothing and write a new state into the focused
 * TextBlock's state holder instead.
 */
package app.richcontent

import androidx.compose.ui.text.TextRange
import app.blocks.Block
import app.blocks.Divider
import app.blocks.ListBlock
import app.blocks.PictureGroup
import app.blocks.TableBlock
import app.blocks.TextBlock
import app.focus.BlockFocusManager
import app.editor.StyleSpan
import app.media.Picture
import app.notes.util.AppUtils
import app.common.moveItemForward
import app.common.withReplacedItem
import app.richtext.BulletPrefixer
import app.richtext.StyleSpec
import app.spans.adjustSpans
import app.spans.isSpanOverlapping
import logging.Log2.logger

/**
 * Kotlin's copy is shallow, so every derived value keeps the same focusManager instance and the
 * same block objects, whose inner state (caret, text state) some methods change in place.
 */
data class BlockEditorValue(
    val blocks: List<Block>,
    val focusManager: BlockFocusManager
) {

    /**
     * Keeps the current focus manager, which is why callers that already moved focus can use it to
     * publish the new list.
     */
    fun withBlocks(newBlocks: List<Block>): BlockEditorValue {
        return copy(blocks = newBlocks)
    }

    /**
     * Inserts newBlock relative to the focused block, or the last block when nothing is focused. A
     * focused TextBlock is first split at a paragraph break, then merging, replacing or inserting
     * is chosen from the kinds of the neighbouring blocks. indexOffset records where focus goes
     * relative to the pivot: 1 for the slot after it, 0 for the pivot itself, -1 for the block
     * before it.
     */
    fun insertBlock(newBlock: Block): BlockEditorValue {
        val currentBlocks = blocks.toMutableList()

        val focusedIndex = focusedIndex ?: blocks.lastIndex
        // With no blocks, focusedIndex and lastIndex are both -1 or null-then--1, so the pivot
        // becomes 0.
        val pivotIndex = focusedIndex.coerceAtLeast(0)  // avoid -1 for empty lists
        var indexOffset = 1

        val currentBlock = blocks.getOrNull(pivotIndex)
        if (currentBlock is TextBlock) {
            val text = currentBlock.text
            val click = currentBlock.state.value.textFieldValue.selection
            val selectedIndex = click.start
            // The three checks accept a caret just before, between, or just after a "\n\n" pair;
            // in those cases the split happens at the caret itself.
            var splitIndex = selectedIndex
            // Unless the caret already sits at a paragraph break, split at the next one (or at the end)
            if (!(text.getOrNull(selectedIndex) == '\n' && text.getOrNull(selectedIndex + 1) == '\n') &&
                !(text.getOrNull(selectedIndex - 1) == '\n' && text.getOrNull(selectedIndex) == '\n') &&
                !(text.getOrNull(selectedIndex - 2) == '\n' && text.getOrNull(selectedIndex - 1) == '\n')) {

                splitIndex = text.length
                // Finds the first i at or after the caret whose next two characters are "\n\n" and
                // splits at i + 1, the start of that pair; for "ab\n\ncd" with the caret at 0 the
                // pair is found at i = 1, so the split index is 2, and getOrNull keeps the
                // look-ahead from reading past the end.
                for (i in selectedIndex..text.length) {
                    if (text.getOrNull(i + 1) == '\n' && text.getOrNull(i + 2) == '\n') {
                        splitIndex = i + 1
                        break
                    }
                }
            }

            // A split at the very end would leave an empty tail, so the block stays whole in that
            // case and the new block goes after it.
            if (splitIndex < currentBlock.text.length) {
                val leftBlock = currentBlock.splitAt(splitIndex)
                    .apply { setCaret(this.text.length) }
                val rightBlock = currentBlock.tailFrom(splitIndex)

                // The part from splitAt replaces the focused block and the part from tailFrom
                // follows it, so pivotIndex + 1 now holds the text after the break.
                currentBlocks[pivotIndex] = leftBlock
                currentBlocks.add(pivotIndex + 1, rightBlock)
            }
            // The caret of the original block object is also moved to its end; that object is the
            // one still in the list when no split happened.
            currentBlock.setCaret(currentBlock.text.length)
        }



        // Neighbours are read after the split, so next may be the tail that was just added.
        val current = currentBlocks.getOrNull(pivotIndex)
        val previous = currentBlocks.getOrNull(pivotIndex - 1)
        val next = currentBlocks.getOrNull(pivotIndex + 1)
        val isCurrentTextBlock = current is TextBlock
        val isCurrentTextBlockEmpty = current is TextBlock && current.text.isEmpty()

        // Only reachable when there were no blocks at all; pivotIndex is 0 here, the new block
        // becomes the only entry and focus stays at 0.
        if (currentBlocks.isEmpty()) {
            currentBlocks.add(pivotIndex, newBlock)
            currentBlocks.ensureSeparator(pivotIndex)
            indexOffset = 0
        } else {
            val isNewBlockList = newBlock is ListBlock

            when {
                isNewBlockList -> {
                    if (isCurrentTextBlock) {
                        current.normalize()
                    }
                    when {
                        // A list inserted on an empty text line right after a list is merged into
                        // that list and focus moves back to it; the empty text block itself stays
                        // in place.
                        previous is ListBlock && isCurrentTextBlockEmpty -> {
                            currentBlocks[pivotIndex - 1] =
                                previous.merge(newBlock)
                            indexOffset = -1
                        }

                        current is ListBlock -> {
                            currentBlocks[pivotIndex] = current.merge(newBlock)
                            indexOffset = 0
                        }

                        // With text in the focused block, the following list is replaced by
                        // newBlock.merge(next) and focus moves to it; on an empty line the merged
                        // list takes the empty line's slot and the old following list is removed.
                        next is ListBlock -> {
                            if (!isCurrentTextBlockEmpty) {
                                currentBlocks[pivotIndex + 1] =
                                    newBlock.merge(next)
                            } else {
                                currentBlocks[pivotIndex] =
                                    newBlock.merge(next)
                                currentBlocks.removeAt(pivotIndex + 1)
                                indexOffset = 0
                            }
                        }

                        !isCurrentTextBlockEmpty -> {
                            currentBlocks.add(pivotIndex + 1, newBlock)
                            currentBlocks.ensureSeparator(pivotIndex + 1)
                        }

                        else -> {
                            currentBlocks[pivotIndex] = newBlock
                            currentBlocks.ensureSeparator(pivotIndex)
                            indexOffset = 0
                        }
                    }
                }

                // Text inserted into a focused TextBlock is merged into it, so no block is added
                // and focus stays.
                newBlock is TextBlock && isCurrentTextBlock -> {
                    currentBlocks[pivotIndex] =
                        current.merge(newBlock)
                    indexOffset = 0
                }

                // Otherwise text is combined with the following TextBlock through
                // newBlock.merge(next), and focus moves there.
                newBlock is TextBlock && next is TextBlock -> {
                    currentBlocks[pivotIndex + 1] =
                        newBlock.merge(next)
                }


                // An empty focused text line is replaced by the new block, except when nothing
                // textual comes before it and the new block is neither text nor list; in that case
                // the empty line remains in front of the new block.
                isCurrentTextBlock && current.text.isEmpty() -> {
                    if ((previous == null || previous !is TextBlock && previous !is ListBlock) && newBlock !is TextBlock && !isNewBlockList) {
                        currentBlocks.add(pivotIndex + 1, newBlock)
                        currentBlocks.ensureSeparator(pivotIndex + 1)
                    } else {
                        currentBlocks[pivotIndex] = newBlock
                        currentBlocks.ensureSeparator(pivotIndex)
                        indexOffset = 0
                    }
                }

                else -> {
                    // Default: the new block goes right after the pivot and receives focus.
                    currentBlocks.add(pivotIndex + 1, newBlock)
                    currentBlocks.ensureSeparator(pivotIndex + 1)
                }
            }
        }


        // Focus is set on the shared focus manager before the new list is returned; after a list
        // merge into the previous list this is pivotIndex - 1.
        focusManager.moveFocusTo(pivotIndex + indexOffset)

        return withBlocks(currentBlocks)
    }


    /**
     * Adds one empty cell to every row right after the focused column, or after the last column
     * when none is focused, giving the table a new column; with column 0 focused each row gets ""
     * at position 1. Returns this when nothing is focused, the focused block is not a TableBlock,
     * or it has no content.
     */
    fun insertRow(): BlockEditorValue {
        return focusedIndex?.let { index ->
            val focusedTable = getFocusedBlock() as? TableBlock ?: return this
            val table = focusedTable.content ?: return this
            val insertColumn = focusManager.focusedColumn ?: (table.columnCount() - 1) // column after which to insert
            val newRows = table.rows.map { row ->
                row.toMutableList().apply {
                    add(insertColumn + 1, "") // insert new column after selected
                }
            }
            val newTable = table.copy(rows = newRows).let(::TableBlock)
            copy(blocks = blocks.withReplacedItem(index, newTable))
        } ?: this
    }

    /**
     * Adds a row of columnCount empty cells right after the focused row, or after the last row
     * when none is focused, with the same early returns as insertRow.
     */
    fun insertColumn(): BlockEditorValue {
        return focusedIndex?.let { index ->
            val focusedTable = getFocusedBlock() as? TableBlock ?: return this
            val table = focusedTable.content ?: return this
            val columnCount = table.columnCount()
            val focusedRow = focusManager.focusedRow ?: (table.rows.size - 1)
            val newRows = table.rows.toMutableList().apply {
                add(focusedRow + 1, (0 until columnCount).map { "" }) // add an empty row after the selected one
            }
            val newTable = table.copy(rows = newRows).let(::TableBlock)
            copy(blocks = blocks.withReplacedItem(index, newTable))
        } ?: this
    }

    /**
     * Sets focusedIndex on the manager directly rather than through moveFocusTo; index must be
     * inside blocks or the list write throws.
     */
    fun replaceBlock(index: Int, updatedBlock: Block): BlockEditorValue {
        val newBlocks = blocks.toMutableList()
        newBlocks[index] = updatedBlock
        focusManager.focusedIndex = index
        return withBlocks(newBlocks)
    }

    /**
     * Drops the first equal picture from the group at blockIndex; if that empties the group,
     * blocks - imageGroup removes the first block equal to the group. An index that holds no
     * PictureGroup leaves the value unchanged.
     */
    fun removeItem(blockIndex: Int, resourceToRemove: Picture): BlockEditorValue {
        return blocks.getOrNull(blockIndex)
            .let { it as? PictureGroup }
            ?.let { imageGroup ->
                val resources = imageGroup.items - resourceToRemove
                val newImageGroup = imageGroup.copy(items = resources)
                if (resources.isEmpty())
                    this.copy(blocks = blocks - imageGroup)
                else
                    this.copy(
                        blocks = this.blocks
                            .withReplacedItem(blockIndex, newImageGroup)
                    )
            }
            ?: this
    }

    fun getFocusedBlock(): Block? {
        return focusedIndex?.let { blocks.getOrNull(it) }
    }

    /**
     * Clamps the manager's index to the last block so an index left over from a longer list still
     * points at a block; with no blocks the result can be -1, which getOrNull callers turn into
     * null.
     */
    internal val focusedIndex
        get() = focusManager.focusedIndex?.let { index -> index.coerceAtMost(blocks.lastIndex) }

    /**
     * Moves block one step past its neighbour, toward the start when shouldRemoveFirst is true and
     * toward the end otherwise. When the crossed neighbour is a TextBlock with a "\n\n" break,
     * only the paragraph next to the block changes sides, and two TextBlocks that would become
     * neighbours are merged. The position comes from indexOf, so the first block equal to block is
     * used.
     */
    fun mergeWithNeighbor(
        block: Block,
        shouldRemoveFirst: Boolean
    ): BlockEditorValue {
        val currentBlocks = blocks
        val targetIndex = currentBlocks.indexOf(block)

        // Guard clause for edge cases
        if ((targetIndex == 0 && shouldRemoveFirst) ||
            (targetIndex == currentBlocks.size - 1 && !shouldRemoveFirst)
        ) {
            return this // No changes can or should be made
        }


        // Safely get neighbors
        val previous = currentBlocks.getOrNull(targetIndex - 1)
        val next = currentBlocks.getOrNull(targetIndex + 1)
        // A Divider directly before the block stops a move toward the start.
        if (previous is Divider && shouldRemoveFirst) {
            return this
        }

        // Replacements for the previous, current and next position
        var previousBlock: Block? = block
        // Slot values: previousBlock goes to targetIndex - 1, middleBlock to targetIndex,
        // nextBlock to targetIndex + 1, and null keeps what a slot had; insertedBlock adds an
        // extra block after targetIndex. The default removal of the slot after targetIndex is only
        // kept in the branches where next has been merged into another block.
        var middleBlock: Block? = previous
        var nextBlock: Block? = null
        var insertedBlock: Block? = null
        var shouldRemoveLast = true

        // Moving up between two text blocks: for previous "a\n\nb" the break is at 1, so
        // splitAt(1) takes the slot before block, block stays put, and tailFrom(3) merged with
        // next takes next's slot. Without a break, block and previous swap, previous merged with
        // next lands after block, and the old next slot is removed.
        if (shouldRemoveFirst && previous is TextBlock && next is TextBlock) {
            val text = previous.text
            val splitAt = text.lastIndexOf("\n\n")
            if (splitAt > -1) {
                previousBlock = previous.splitAt(splitAt)
                nextBlock = previous.tailFrom(splitAt + 2)
                    .merge(next)
                middleBlock = null
                shouldRemoveLast = false
            } else {
                middleBlock = previous.merge(next)
            }
        } else if (shouldRemoveFirst && previous is TextBlock) {
            val text = previous.text
            val splitAt = text.lastIndexOf("\n\n")
            if (splitAt > -1) {
                previousBlock = previous.splitAt(splitAt)
                insertedBlock = previous.tailFrom(splitAt + 2)
                middleBlock = null
            }
            shouldRemoveLast = false
        } else if (shouldRemoveFirst) {
            shouldRemoveLast = false
        } else if (!shouldRemoveFirst && previous is TextBlock && next is TextBlock) {
            val text = next.text
            val splitAt = text.indexOf("\n\n")
            if (splitAt > -1) {
                previousBlock = previous.merge(next.splitAt(splitAt))
                nextBlock = next.tailFrom(splitAt + 2)
                shouldRemoveLast = false
            } else {
                previousBlock = previous.merge(next)
            }
            middleBlock = null
        } else {
            // Remaining moves down swap block with next; if next is text with a break, splitAt
            // goes before block, tailFrom after it, and block is inserted between them.
            previousBlock = null
            middleBlock = next
            nextBlock = block
            shouldRemoveLast = false
            if (next is TextBlock) {
                val text = next.text
                val splitAt = text.indexOf("\n\n")
                if (splitAt > -1) {
                    middleBlock = next.splitAt(splitAt)
                    nextBlock = next.tailFrom(splitAt + 2)
                    insertedBlock = block
                }
            }
        }

        // The three slot writes use the original positions, and the insertion and removal come
        // afterwards; an insertion done first would shift targetIndex + 1.
        val newBlocks = currentBlocks.toMutableList()
        // Perform the replacement and removal
        if (middleBlock != null) newBlocks[targetIndex] = middleBlock
        if (previousBlock != null) newBlocks[targetIndex - 1] = previousBlock
        if (nextBlock != null) newBlocks[targetIndex + 1] = nextBlock
        if (insertedBlock != null) newBlocks.add(targetIndex + 1, insertedBlock)

        if (shouldRemoveLast) newBlocks.removeAt(targetIndex + 1)
        // Return new state object
        return withBlocks(newBlocks)
    }

    /**
     * Left and right moves reorder the picture inside its group; bottom-to-top and top-to-bottom
     * take it out of the group toward the previous or next block.
     */
    fun moveItem(
        blockIndex: Int,
        picture: Picture,
        direction: MoveDirection
    ): BlockEditorValue {
        return blocks.getOrNull(blockIndex)
            .let { it as? PictureGroup }
            ?.let { imageGroup ->
                when(direction) {
                    MoveDirection.LeftToRight -> moveWithinGroup(blockIndex, imageGroup, picture, true)
                    MoveDirection.RightToLeft -> moveWithinGroup(blockIndex, imageGroup, picture, false)
                    MoveDirection.BottomToTop -> moveOutOfGroup(blockIndex, imageGroup, picture, true)
                    MoveDirection.TopToBottom -> moveOutOfGroup(blockIndex, imageGroup, picture, false)
                }
            }
            ?: this
    }

    /**
     * Returns this when the picture already sits at the edge it moves toward. Moving back inserts
     * it one place earlier and removes the old entry, now at resourceIndex + 1: [A, B, C] moving C
     * gives [A, C, B, C], then [A, C, B]. Moving forward removes first and then inserts: moving A
     * gives [B, C], then [B, A, C].
     */
    private fun moveWithinGroup(
        blockIndex: Int,
        imageGroup: PictureGroup,
        resourceToMove: Picture,
        moveForward: Boolean
    ): BlockEditorValue {
        val resources: MutableList<Picture> = imageGroup.items.toMutableList()
        val resourceIndex = resources.indexOf(resourceToMove)
        if (resourceIndex == imageGroup.items.lastIndex && moveForward)
            return this
        if (resourceIndex == 0 && !moveForward)
            return this
        if (!moveForward) {
            resources.add(resourceIndex - 1, resourceToMove)
            resources.removeAt(resourceIndex + 1)
        } else {
            resources.removeAt(resourceIndex)
            resources.add(resourceIndex + 1, resourceToMove)
        }
        val newImageGroup = imageGroup.copy(items = resources)
        return this.copy(
            blocks = this.blocks
                .withReplacedItem(blockIndex, newImageGroup)
        )
    }

    /**
     * Takes the picture out of its group, toward the previous block when backward is true and
     * toward the next one otherwise. A neighbouring PictureGroup absorbs it at the end of its
     * items; otherwise it becomes a one-picture group placed beside what remains of the original
     * group. An original group left without pictures is not kept.
     */
    private fun moveOutOfGroup(
        blockIndex: Int,
        imageGroup: PictureGroup,
        resourceToMove: Picture,
        backward: Boolean,
    ): BlockEditorValue {

        // This local list shadows the property, while this.blocks below still reads the unchanged
        // list.
        val blocks = this.blocks.toMutableList()

        val first = this.blocks.getOrNull(blockIndex - 1)
        val next = this.blocks.getOrNull(blockIndex + 1)

        // Removes only the first equal picture, so duplicates in the group stay.
        val resources: List<Picture> = imageGroup.items - resourceToMove
        val newImageGroup = PictureGroup(resources)
        val resourceGroup = PictureGroup(listOf(resourceToMove))
        // The enlarged neighbour is passed to moveItemForward at the neighbour's index; the
        // original group's slot at blockIndex is then removed and refilled with the remainder when
        // pictures are left.
        if (first is PictureGroup && backward) {
            val firstResources: List<Picture> = first.items + resourceToMove
            val newBlockTwoImagesGroup = PictureGroup(firstResources)
            blocks.moveItemForward(blockIndex - 1, newBlockTwoImagesGroup)
            blocks.removeAt(blockIndex)
            if (resources.isNotEmpty())
                blocks.add(blockIndex, newImageGroup)
        } else if (next is PictureGroup && !backward) {
            val firstResources: List<Picture> = next.items + resourceToMove
            val newBlockTwoImagesGroup = PictureGroup(firstResources)
            blocks.moveItemForward(blockIndex + 1, newBlockTwoImagesGroup)
            blocks.removeAt(blockIndex)
            if (resources.isNotEmpty())
                blocks.add(blockIndex, newImageGroup)
        } else {
            if (backward) {
                // With no pictures left, the one-picture group is inserted before the previous
                // block and the original, now at blockIndex + 1, is removed: [T, G] with
                // blockIndex 1 becomes [G', T, G], then [G', T].
                if (resources.isEmpty()) {
                    blocks.add((blockIndex - 1).coerceAtLeast(0), resourceGroup)
                    blocks.removeAt(blockIndex + 1)
                } else {
                    // With pictures left, moveItemForward receives the single-picture group at
                    // blockIndex and the remainder is inserted right after that index.
                    blocks.moveItemForward(blockIndex, resourceGroup)
                    blocks.add(blockIndex + 1, newImageGroup)
                }
            } else {
                // Forward counterpart: the one-picture group is inserted two slots later, capped
                // at the list end, then the original is removed: [G, T] with blockIndex 0 becomes
                // [G, T, G'], then [T, G'].
                if (resources.isEmpty()) {
                    blocks.add((blockIndex + 2).coerceAtMost(blocks.size), resourceGroup)
                    blocks.removeAt(blockIndex)
                } else {
                    // moveItemForward receives the remainder at blockIndex and the single picture
                    // is inserted at blockIndex + 1.
                    blocks.moveItemForward(blockIndex, newImageGroup)
                    blocks.add(blockIndex + 1, resourceGroup)
                }
            }
        }
        return withBlocks(blocks)
    }

    /**
     * Removes the block at index and repairs its surroundings. Two text neighbours are merged with
     * the caret set at the previous text's length, and two list neighbours are merged. When
     * neither neighbour is text or list, an empty TextBlock takes the deleted block's place.
     * deletedCursorOffset is the focus target relative to index, and null leaves focus alone.
     */
    fun deleteBlock(index: Int): BlockEditorValue {
        val previousIndex = index - 1
        val nextIndex = index + 1
        val currentBlocks = blocks
        var deletedCursorOffset: Int? = -1
        val previousBlock = currentBlocks.getOrNull(previousIndex)
        val nextBlock = currentBlocks.getOrNull(nextIndex)

        val newBlocks = currentBlocks.toMutableList()

        when {
            previousBlock is TextBlock && nextBlock is TextBlock -> {
                val merged = previousBlock.merge(nextBlock)
                merged.setCaret(previousBlock.text.length)
                newBlocks[previousIndex] = merged
                newBlocks.removeAt(nextIndex)
                // Deleting index 2 between text at 1 and 3 merges them at 1, so focus moves to 2 -
                // 1 = 1.
                deletedCursorOffset = -1
            }

            previousBlock is ListBlock && nextBlock is ListBlock -> {
                newBlocks[previousIndex] = previousBlock.merge(nextBlock)
                newBlocks.removeAt(nextIndex)
                deletedCursorOffset = null
            }

            // Only one side is text or list: the block is just removed and focus moves to the
            // previous index, clamped to 0 for the first block.
            previousBlock is TextBlock || previousBlock is ListBlock || nextBlock is TextBlock || nextBlock is ListBlock -> {
            }

            else -> {
                // The empty line is added after the deleted block, so removing index below leaves
                // it at index, where offset 0 puts focus.
                newBlocks.add(nextIndex, TextBlock())
                deletedCursorOffset = 0
            }
        }



        // The previous text block's caret is moved to its end whenever that neighbour is text.
        if (previousBlock is TextBlock) {
            previousBlock.setCaret(previousBlock.text.length)
        }
        // nextIndex is removed before index, so index is still the deleted block's position here.
        newBlocks.removeAt(index)

        // Focus only moves when the deleted block was the focused one, and the target is clamped
        // to the new list's range.
        deletedCursorOffset?.let { offset ->
            focusManager.focusedIndex?.let { currentIndex ->
                if (currentIndex == index) focusManager.moveFocusTo((offset + index).coerceIn(0, newBlocks.lastIndex))
            }
        }


        // Return the updated state object
        return withBlocks(newBlocks)
    }

    /**
     * Deletes the focused column, or the last one when none is focused; a single-column table is
     * removed entirely through deleteBlock, so its neighbour repair and focus rules apply.
     */
    fun deleteColumn(): BlockEditorValue {
        return focusedIndex?.let { index ->
            val focusedTable = getFocusedBlock() as? TableBlock ?: return this
            val table = focusedTable.content ?: return this
            val columnIndex = focusManager.focusedColumn ?: (table.columnCount() - 1) // column to delete
            if (table.columnCount() == 1) return deleteBlock(index)
            val newRows = table.rows.map { row ->
                row.filterIndexed { i, _ ->
                    i != columnIndex
                }
            }
            val newTable = table.copy(rows = newRows).let(::TableBlock)
            copy(blocks = blocks.withReplacedItem(index, newTable))
        } ?: this
    }

    /**
     * Row counterpart of deleteColumn: removes the focused row, or the last one, and deletes the
     * whole table when only one row is left.
     */
    fun deleteRow(): BlockEditorValue {
        return focusedIndex?.let { index ->
            val focusedTable = getFocusedBlock() as? TableBlock ?: return this
            val table = focusedTable.content ?: return this
            val rowsSize = table.rows.size
            val rowIndex = focusManager.focusedRow ?: (rowsSize - 1) // row to delete
            if (rowsSize == 1)
                return deleteBlock(index)
            val newRows = table.rows.filterIndexed { i, _ -> i != rowIndex }
            val newTable = table.copy(rows = newRows).let(::TableBlock)
            copy(blocks = blocks.withReplacedItem(index, newTable))
        } ?: this
    }

    /**
     * Adds or removes one style on the focused TextBlock by writing a new state into its state
     * holder, returning nothing. Spans of the same style that overlap the target range are cut
     * back around it, and only when none overlap is a new span added over the whole range.
     */
    fun toggleStyle(spanStyleHolder: StyleSpec) {
        getFocusedBlock()
            .let { it as? TextBlock }
            ?.let { textBlock: TextBlock ->
                val currentContent = textBlock.state.value
                logger.info("Toggling style ${spanStyleHolder.tag()}")

                val style = spanStyleHolder.style
                val inline = spanStyleHolder.isInline
                val currentFieldValue = currentContent.textFieldValue

                // Determine range
                val range = if (inline) { // inline
                    if (currentFieldValue.selection.collapsed) {
                        AppUtils.findPreviousWordStart(
                            currentFieldValue.selection.start,
                            currentContent.text
                        ) to AppUtils.findNextWordBoundary(
                            currentFieldValue.selection.start,
                            currentContent.text
                        )

                    } else {
                        currentFieldValue.selection.start to currentFieldValue.selection.end
                    }
                } else {
                    AppUtils.findPreviousLineStart(
                        currentFieldValue.selection.start,
                        currentContent.text
                    ) to AppUtils.findLineEndAfter(
                        currentFieldValue.selection.start,
                        currentContent.text
                    )
                }

                val (start, end) = range
                val spanStyles = currentContent.spanStyles
                // Conflicts are spans with an equal style value that overlap start to end as
                // isSpanOverlapping decides.
                val conflictingSpans = spanStyles
                    .filter { span ->
                        span.style == style
                    }
                    .filter { span ->
                        isSpanOverlapping(span, start, end)
                    }

                val spanStylesAfter =
                    if (conflictingSpans.isEmpty()) spanStyles + StyleSpan(
                        style,
                        spanStyleHolder.tag(),
                        start,
                        end
                    )
                    else {
                        // Remainders after the range, appended after the trimmed spans
                        val tails = ArrayList<StyleSpan>()

                        val splitSpans: List<StyleSpan> = conflictingSpans.mapNotNull { span: StyleSpan ->
                            when {
                                // Spans with negative bounds are logged and dropped instead of
                                // trimmed.
                                span.start < 0 || span.end < 0 -> {
                                    logger.error("Span range: ${span.start}, ${span.end}")
                                    logger.errorCause(Exception("Negative span start or end"))
                                    null
                                }

                                // A span lying fully inside the range is removed outright, so
                                // toggling an already styled word clears it.
                                span.start >= start && span.end <= end -> null
                                // The span starts at or before start and runs past end. The right
                                // remainder restarts at findWordEndAt(end) and is kept only if the
                                // text from there to the span end is not blank. The left part is
                                // cut at findWordStartAt(start) and dropped if that leaves it
                                // empty.
                                span.start <= start && span.end > end -> {
                                    // Split into two parts: before and after
                                    val endOfWord = AppUtils.findWordEndAt(end, currentContent.text)
                                    if (span.end > endOfWord &&
                                        !currentContent.text
                                            .substring(endOfWord, span.end).isBlank()
                                    )
                                        tails.add(span.copy(start = endOfWord))

                                    val beforeEnd =
                                        AppUtils.findWordStartAt(
                                            start, currentContent.text
                                        )
                                    if (beforeEnd > span.start)
                                        span.copy(
                                            end = beforeEnd
                                        )
                                    else null
                                }

                                // Here the span starts after start and runs past end, so only its
                                // part after the range survives.
                                span.end > end -> {
                                    // Overlaps at the start: trim start
                                    span.copy(start = end)
                                }

                                else -> {
                                    // Overlaps at the end: trim end, skipping whitespace before start
                                    val text = currentContent.text
                                    // The span starts at or before start and ends inside the
                                    // range, so its new end backs up over whitespace before start:
                                    // in "ab  cd" with start 4 the scan stops at index 1, giving
                                    // an end of 2, and the span is dropped if that is not past its
                                    // start.
                                    val beforeEnd = if (start <= 0) {
                                        0
                                    } else if (start > text.length) {
                                        text.length
                                    } else {
                                        var char = text[start - 1]
                                        if (!char.isWhitespace()) {
                                            start
                                        } else {
                                            var index = start
                                            while (index > 0 && char.isWhitespace()) {
                                                index--
                                                char = text[index]
                                            }
                                            index + 1
                                        }
                                    }
                                    if (beforeEnd > span.start) span.copy(end = beforeEnd) else null
                                }
                            }
                        }
                        // List minus removes every span equal to a conflicting one before the
                        // trimmed pieces and right-hand tails are added.
                        spanStyles - conflictingSpans + splitSpans + tails
                    }
                val newState = currentContent
                    .copy(
                        spanStyles = spanStylesAfter
                    )

                textBlock.state.value = newState
            }
    }

    /**
     * Toggles the two-character bullet prefix and writes the new text, selection and shifted spans
     * into the focused TextBlock's state. With a bare caret only the caret's line changes; with a
     * selection each selected line goes through a BulletPrefixer built from whether every line
     * already starts with the prefix.
     */
    fun toggleUnorderedList() {
        getFocusedBlock()
            .let { it as? TextBlock }
            ?.let { textBlock: TextBlock ->
                val currentContent = textBlock.state.value
                logger.info("Toggling unordered list")

                val currentText = StringBuilder(currentContent.text)
                val currentFieldValue = currentContent.textFieldValue

                val inlineStart = currentFieldValue.selection.start
                val inlineEnd = currentFieldValue.selection.end
                // excess shifts the spans after start and the selection start, and excess2 shifts
                // the selection end.
                val excess: Int
                val excess2: Int
                var lineSpans = currentContent.spanStyles
                val (start, end) = if (currentFieldValue.selection.collapsed) {
                    val start0 = AppUtils.findPreviousLineStart(inlineStart, currentText)
                    val end0 = AppUtils.findLineEndAfter(inlineStart, currentText)
                    val substring = currentText.substring(start0, end0)
                    // The prefix is two characters, so the caret moves by 2: a caret at 5 on a
                    // line starting at 3 ends at 7 after adding, or at 3 after removing.
                    if (substring.startsWith("\u2022 ")) {
                        // remove bullet
                        currentText.delete(start0, start0 + 2)
                        excess = -2
                        excess2 = -2
                        start0 to inlineStart
                    } else {
                        // add bullet
                        currentText.insert(start0, "\u2022 ")
                        excess = 2
                        excess2 = 2
                        start0 to inlineStart
                    }
                } else {
                    // Spans are shifted line by line at the running position, and lineStart adds
                    // each line's new length plus one for the newline, so later lines are measured
                    // in the already changed text.
                    val contentToAffect = currentText.substring(currentFieldValue.selection.start, currentFieldValue.selection.end)
                    val lines = contentToAffect.lines()
                    val allHaveBullet = lines.all {
                        it.startsWith("\u2022 ")
                    }
                    val bulletInsertedContent = lines.joinToString(
                        separator = "\n",
                        transform = BulletPrefixer(allHaveBullet)
                    )
                    var lineStart = inlineStart
                    lines.forEach { line ->
                        val delta = BulletPrefixer(allHaveBullet)(line).length - line.length
                        lineSpans = adjustSpans(delta, lineStart, lineSpans, false)
                        lineStart += line.length + delta + 1
                    }
                    // Spans were already shifted per line, so the later shift uses 0; only the
                    // selection end moves, by the total change: if each line of "a\nb" (3
                    // characters) grows by 2, the result has 7 characters and the end moves by 4.
                    excess = 0
                    excess2 = bulletInsertedContent.length - contentToAffect.length
                    currentText.replace(
                        inlineStart,
                        inlineEnd,
                        bulletInsertedContent
                    )
                    inlineStart to inlineEnd
                }

                val spanStylesAfter =
                    lineSpans

                // Shift the spans by the inserted or removed amount
                val adjustedSpans = adjustSpans(
                    excess,
                    start,
                    spanStylesAfter,
                    false
                )

                // Both ends are clamped to the new text length, so removing a prefix near position
                // 0 cannot give a negative caret.
                val originalCursor =
                    currentFieldValue.selection
                val adjustedCursor = TextRange(
                    (originalCursor.start + excess).coerceIn(
                        0,
                        currentText.length
                    ),
                    (originalCursor.end + excess2).coerceIn(0, currentText.length)
                )

                val newState = currentContent
                    .copy(
                        spanStyles = adjustedSpans,
                        textFieldValue = currentContent.textFieldValue.copy(
                            text = currentText.toString(),
                            selection = adjustedCursor
                        )
                    )

                textBlock.state.value = newState
            }
    }

}
