/*
 * Draws one of two fixed pieces of composable content, chosen by mode. Mode 0 shows text loaded
 * from a string resource, and any other mode shows the default icon with a resource string as its
 * description. Both branches skip drawing when the low flag bits equal 2 and the composer reports
 * that it is skipping.
 */
package app.notes.editor;

import functions.Function2;

import material.IconButtonItem;
import material.MaterialButtons;

import runtime.ComposeComposer;
import runtime.ComposeScope;

import app.common.Unit;
import app.ui.common2.AppUtils;

import utils.DateTimeUtils;

public final class ComposeLambda implements Function2 {
    /**
     * Shared mode 0 instance, which ComposeLambdaTable.SecondLambda wraps.
     */
    public static final ComposeLambda PRIMARY;
    /**
     * Shared mode 1 instance, which ComposeLambdaPair.firstLambda wraps.
     */
    public static final ComposeLambda SECONDARY;
    public final int mode;

    static {
        PRIMARY = new ComposeLambda(0);
        SECONDARY = new ComposeLambda(1);
    }

    public ComposeLambda(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object scope, Object flags) {
        switch(this.mode) {
            case 0: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    // In the final mask 0x1DFFE, bit 0 is clear for the text and bit 13 for the 1
                    // passed at that position. Every other bit is set where null or zero is
                    // passed.
                    MaterialButtons.renderText(AppUtils.getStringResource(2131886794, composeScope), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composeScope, 0, 3072, 0x1DFFE);
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    // Mask 12 sets bits 2 and 3, the positions given null and 0L.
                    IconButtonItem.renderIcon(DateTimeUtils.defaultIcon(), AppUtils.getStringResource(2131886561, composeScope), null, 0L, composeScope, 0, 12);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
