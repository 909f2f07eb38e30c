package app.richtext;

import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.SpanStyle;

public abstract class StyleConstants {
    public static final SpanStyle BOLD;
    public static final SpanStyle ITALIC;
    public static final SpanStyle UNDERLINE;
    public static final SpanStyle STRIKETHROUGH;
    public static final SpanStyle HEADING;

    static {
        int packInt = 22;
        FontWeight fontWeight = FontWeight.Companion.getBold();
        // SpanStyles.spanStyle takes the weight, the style (1 italic), the size in sp (0 unset) and
        // the decoration.
        BOLD = SpanStyles.spanStyle(fontWeight, null, 0, null);
        ITALIC = SpanStyles.spanStyle(null, 1, 0, null);
        TextDecoration underline = TextDecoration.Companion.getUnderline();
        // Strikethrough shares the text decoration slot with underline.
        UNDERLINE = SpanStyles.spanStyle(null, null, 0, underline);
        TextDecoration lineThrough = TextDecoration.Companion.getLineThrough();
        STRIKETHROUGH = SpanStyles.spanStyle(null, null, 0, lineThrough);
        // The heading sets the size and the bold weight.
        HEADING = SpanStyles.spanStyle(fontWeight, null, packInt, null);
    }

}
