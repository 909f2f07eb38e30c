/*
 * Editor actions over a BlockEditorValue's block list, each run as a zero-argument function that
 * passes a new value to callback. Mode 0 works on the side before index. If the block there is a
 * checklist whose first item is empty, it drops that item, and it makes sure a TextBlock precedes
 * the block. Mode 1 does the same after index using the checklist's last item. Mode 2 and any
 * other mode delete the block at index. The edits work on a copy that withBlocks turns into the
 * new value.
 */
package app.richcontent;

import app.blocks.Block;
import app.blocks.ListBlock;
import app.blocks.TextBlock;
import app.checklist.ListItem;

import java.util.ArrayList;
import java.util.Collection;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class MoveAction implements Function0 {
    public final int mode;
    public final Function1 callback;
    public final BlockEditorValue state;
    public final int index;

    public MoveAction(Function1 action, BlockEditorValue blockEditorValue, int index, int i) {
        this.mode = i;
        this.callback = action;
        this.state = blockEditorValue;
        this.index = index;
    }

    @Override
    public final Object invoke() {
        BlockEditorValue blockEditorValue;
        switch (this.mode) {
            case 0:
                blockEditorValue = this.state;
                // A new ArrayList, so the edits below never touch the list held by state.
                ArrayList mutableList = new ArrayList((Collection) blockEditorValue.getBlocks());
                int position = this.index;
                Block block = (Block) mutableList.get(position);
                int i = position - 1;
                // Null when position is 0; the TextBlock check below treats null as not a
                // TextBlock.
                Block previousBlock = (Block) CollectionsKt.getOrNull(mutableList, i);
                if (block instanceof ListBlock) {
                    ListBlock checklistBlock = (ListBlock) block;
                    // the first checklist entry has empty text
                    if (((ListItem) CollectionsKt.first(checklistBlock.getItems())).getText().length() == 0) {
                        // A checklist with other items loses just its empty first item, e.g. items
                        // "" and a become just a; a lone empty item removes the whole block.
                        // CollectionsKt.first above throws if the checklist has no items.
                        if (checklistBlock.getItems().size() != 1) {
                            // Clamps focus to 0 when the checklist is the first block.
                            if (i < 0) {
                                i = 0;
                            }
                            blockEditorValue.getFocusManager().requestFocus(i);
                            mutableList.set(position, new ListBlock(CollectionsKt.drop(checklistBlock.getItems(), 1)));
                        } else {
                            blockEditorValue.getFocusManager().requestFocus(position - 1);
                            mutableList.remove(position);
                        }
                    }
                }
                // Inserting at position pushes whatever now sits there one slot later. Example:
                // Image then a checklist with items "" and a, at index 1, ends as Image, Text,
                // then a checklist with only a.
                if (!(previousBlock instanceof TextBlock)) {
                    blockEditorValue.getFocusManager().requestFocus(position);
                    mutableList.add(position, new TextBlock());
                }
                BlockEditorValue withBlocks = blockEditorValue.withBlocks(mutableList);
                this.callback.invoke(withBlocks);
                return Unit.INSTANCE;
            case 1:
                blockEditorValue = this.state;
                ArrayList blockList = new ArrayList((Collection) blockEditorValue.getBlocks());
                int current = this.index;
                Block currentBlock = (Block) blockList.get(current);
                int next = current + 1;
                // Read before any removal, so it still refers to the block that followed the
                // current one.
                Block nextBlock = (Block) CollectionsKt.getOrNull(blockList, next);
                if (currentBlock instanceof ListBlock) {
                    ListBlock currentChecklist = (ListBlock) currentBlock;
                    // the last checklist entry has empty text
                    if (((ListItem) CollectionsKt.last(currentChecklist.getItems())).getText().length() == 0) {
                        // Example: items a and "" become just a; a lone empty item removes the
                        // whole checklist instead.
                        if (currentChecklist.getItems().size() != 1) {
                            blockList.set(current, new ListBlock(CollectionsKt.dropLast(currentChecklist.getItems(), 1)));
                        } else {
                            blockList.remove(current);
                            // After the removal, the following block has shifted down to current,
                            // so the insert and focus below target that slot.
                            next = current;
                        }
                    }
                }
                // Null past the end also counts as not a TextBlock, so a TextBlock is appended.
                // Example: a checklist with items a and "" at index 0 becomes a checklist with
                // only a, then Text, with focus on 1.
                if (!(nextBlock instanceof TextBlock)) {
                    blockList.add(next, new TextBlock());
                }
                blockEditorValue.getFocusManager().requestFocus(next);
                BlockEditorValue updated = blockEditorValue.withBlocks(blockList);
                this.callback.invoke(updated);
                return Unit.INSTANCE;
            case 2:
                // Mode 2 and the default branch do the same thing: delete the block at index.
                BlockEditorValue deleteBlock = this.state.deleteBlock(this.index);
                this.callback.invoke(deleteBlock);
                return Unit.INSTANCE;
            default:
                BlockEditorValue afterDelete = this.state.deleteBlock(this.index);
                this.callback.invoke(afterDelete);
                return Unit.INSTANCE;
        }
    }
}
