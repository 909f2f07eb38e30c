package app.richtext;

import decoration.TextDecoration;
import font.FontStyle;
import font.FontWeight;
import androidx.compose.ui.text.SpanStyle;
import util.NotesUtils;

public abstract class StyleConstants {
    public static final SpanStyle BOLD;
    public static final SpanStyle ITALIC;
    public static final SpanStyle UNDERLINE;
    public static final SpanStyle STRIKETHROUGH;
    public static final SpanStyle HEADING;

    static {
        long packInt = NotesUtils.packInt(22);
        FontWeight fontWeight = FontWeight.BOLD;
        // In each last argument, the cleared bits match the slots of the arguments passed
        // explicitly. For example, 65531 is 0xFFFB with bit 2 cleared, the font weight slot. Keep
        // the two in step.
        BOLD = new SpanStyle(0L, 0L, fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, 65531);
        ITALIC = new SpanStyle(0L, 0L, null, new FontStyle(1), null, null, null, 0L, null, null, null, 0L, null, null, 65527);
        TextDecoration underline = TextDecoration.UNDERLINE;
        // 61439 is 0xEFFF, clearing bit 12, the text decoration slot; strikethrough shares it.
        UNDERLINE = new SpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, underline, null, 61439);
        TextDecoration lineThrough = TextDecoration.LINE_THROUGH;
        STRIKETHROUGH = new SpanStyle(0L, 0L, null, null, null, null, null, 0L, null, null, null, 0L, lineThrough, null, 61439);
        // 65529 is 0xFFF9, clearing bits 1 and 2, for the size and the bold weight.
        HEADING = new SpanStyle(0L, packInt, fontWeight, null, null, null, null, 0L, null, null, null, 0L, null, null, 65529);
    }

}
