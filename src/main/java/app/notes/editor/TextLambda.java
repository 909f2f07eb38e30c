/*
 * Renders the stored text as composable content, with the mode choosing where the style comes
 * from. Mode 0 reads the current style from LocalTextStyle and passes it along. Every other mode
 * passes no style, and modes 1, 2, 3 and the default branch make identical calls. Each branch
 * skips drawing when the low flag bits equal 2 and the composer reports that it is skipping.
 */
package app.notes.editor;

import text.TextStyleSpec;

import functions.Function2;

import material.LocalTextStyle;
import material.MaterialButtons;
import material.TextStyleHolder;

import runtime.ComposeComposer;
import runtime.ComposeScope;
import runtime.CompositionKey;

import app.common.Unit;

public final class TextLambda implements Function2 {
    public final String text;
    /**
     * Any value other than 0 renders the text without a given style, and values above 3 fall to
     * the default branch.
     */
    public final int mode;

    public TextLambda(String text, int mode) {
        this.mode = mode;
        this.text = text;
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
                    // The style is looked up from the composer on every pass, so a change to
                    // LocalTextStyle further up reaches this text.
                    CompositionKey styleKey = LocalTextStyle.CURRENT;
                    // consume must return a TextStyleHolder here, or the cast fails.
                    TextStyleSpec style = ((TextStyleHolder)((ComposeComposer)composeScope).consume(styleKey)).style;
                    // Mask 65534 (0xFFFE) clears bit 16 as well as bit 0, matching the style
                    // passed in the seventeenth position. The other modes use 0x1FFFE and pass
                    // null there.
                    MaterialButtons.renderText(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, style, composeScope, 0, 0, 65534);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    // This call is the same as in modes 2, 3 and the default branch: only the text
                    // is given, and mask 0x1FFFE keeps every other bit set.
                    MaterialButtons.renderText(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composeScope, 0, 0, 0x1FFFE);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    MaterialButtons.renderText(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composeScope, 0, 0, 0x1FFFE);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    MaterialButtons.renderText(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composeScope, 0, 0, 0x1FFFE);
                }
                return Unit.INSTANCE;
            }
            default: {
                ComposeScope composeScope = (ComposeScope)scope;
                if((((Number)flags).intValue() & 0xB) == 2 && ((ComposeComposer)composeScope).isSkipping()) {
                    ((ComposeComposer)composeScope).skipToGroupEnd();
                }
                else {
                    MaterialButtons.renderText(this.text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composeScope, 0, 0, 0x1FFFE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
