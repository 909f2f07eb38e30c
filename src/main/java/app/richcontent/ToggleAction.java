/*
 * Zero-argument action that passes item to state.mergeWithNeighbor and hands the resulting value
 * to callback. Mode 0 passes true as the second argument and any other mode passes false. What
 * that flag selects is decided inside mergeWithNeighbor.
 */
package app.richcontent;

import app.blocks.Block;
import app.blocks.TextBlock;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ToggleAction implements Function0 {
    public final int mode;
    public final Function1 callback;
    public final BlockEditorValue state;
    /**
     * Typed as Block, but the constructor only accepts a TextBlock.
     */
    public final Block item;

    public ToggleAction(Function1 action, BlockEditorValue blockEditorValue, TextBlock block, int i) {
        this.mode = i;
        this.callback = action;
        this.state = blockEditorValue;
        this.item = block;
    }

    @Override
    public final Object invoke() {
        BlockEditorValue newState;
        switch (this.mode) {
            case 0:
                newState = this.state.mergeWithNeighbor(this.item, true);
                this.callback.invoke(newState);
                return Unit.INSTANCE;
            default:
                newState = this.state.mergeWithNeighbor(this.item, false);
                this.callback.invoke(newState);
                return Unit.INSTANCE;
        }
    }
}
