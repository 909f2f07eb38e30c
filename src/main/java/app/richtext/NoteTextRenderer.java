/*
 * A composable body that draws a note's text as clickable text that fills its space, with padding,
 * at a scaled font size. Each composition builds the text style, keeps a LinkClickHandler
 * remembered against the inputs it reads, and passes both to clickableText.
 */
package app.richtext;

import app.callbacks2.ClickableText;
import app.common.Unit;
import functions.Action;
import functions.Function2;
import semantics.TestTags;
import text.NoteText;
import text.TextStyle;
import ui.Modifier;
import units.TextUnit;
import util.NotesUtils;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;

public final class NoteTextRenderer implements Function2 {
    public final Action action;
    public final boolean enabled;
    public final float fontScale;
    public final Action content;
    public final Modifier modifier;
    public final NoteText style;
    public final Action trailing;

    /**
     * Parameters are stored under different field names: trailing goes into content, action into
     * trailing, and content into action. clickableText receives content, and the handler receives
     * trailing and action.
     */
    public NoteTextRenderer(Modifier modifier, float fontScale, NoteText style, Action trailing, Action action, boolean enabled, Action content) {
        this.modifier = modifier;
        this.fontScale = fontScale;
        this.style = style;
        this.content = trailing;
        this.trailing = action;
        this.enabled = enabled;
        this.action = content;
    }

    @Override
    public Object invoke(Object scope, Object flags) {
        Composer composer = (Composer) scope;
        // When the flag bits masked by 11 equal 2 and the composer allows skipping, the whole body
        // is skipped.
        if ((((Number) flags).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            long packInt = NotesUtils.packInt(16);
            NotesUtils.checkArithmetic(packInt);
            // This keeps the unit bits of the packed 16 and scales its number by fontScale, so a
            // fontScale of 1.25 gives 20.
            long fontSize = NotesUtils.pack(packInt & 0xFF00000000L, TextUnit.getValue(packInt) * this.fontScale);
            long lineHeight = NotesUtils.pack(8589934592L, 1.5f);
            TextStyle textStyle = new TextStyle(ColorResources_androidKt.colorResource(2131099681, composer, 0), fontSize, 3, lineHeight, 16580604);

            composer.startReplaceGroup(544993461);
            boolean changed = composer.changed(this.style) | composer.changed(this.trailing) | composer.changed(this.enabled) | composer.changed(this.action);
            Object value = composer.rememberedValue();
            // A new handler is built on the first composition or whenever style, trailing, enabled
            // or action changes. Otherwise the remembered handler is reused.
            if (changed || value == Composer.Companion.getEmpty()) {
                value = new LinkClickHandler(this.style, this.trailing, this.enabled, this.action);
                composer.updateRememberedValue(value);
            }
            composer.endReplaceGroup();

            Modifier m = PaddingKt.padding(SizeKt.fillMaxSize(this.modifier, 1.0F), 20);
            m = TestTags.testTag(m, "viewNoteText");
            ClickableText.clickableText(this.style, m, textStyle, false, 0, 0, this.content, (Action) value, composer, 0, 56);
        }
        return Unit.INSTANCE;
    }
}
