package app.richcontent;

import app.blocks.Block;
import app.blocks.TextBlock;

public final class ToggleAction implements K4.a_2 {
    public final int mode;
    public final K4.c_2 callback;
    public final BlockEditorValue state;
    public final Block item;

    public ToggleAction(K4.c_2 action, BlockEditorValue blockEditorValue, TextBlock block, int i) {
        this.mode = i;
        this.callback = action;
        this.state = blockEditorValue;
        this.item = block;
    }

    @Override
    public final Object invoke() {
        BlockEditorValue newState;
        // Mode 0 passes true to mergeWithNeighbor and any other mode passes false. The callback
        // receives the merged state.
        switch (this.mode) {
            case 0:
                newState = this.state.mergeWithNeighbor(this.item, true);
                this.callback.invoke(newState);
                return w4.u_2.a;
            default:
                newState = this.state.mergeWithNeighbor(this.item, false);
                this.callback.invoke(newState);
                return w4.u_2.a;
        }
    }
}
