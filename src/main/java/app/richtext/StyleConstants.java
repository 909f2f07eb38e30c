package app.richtext;

import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.unit.TextUnitKt;

public abstract class StyleConstants {
    public static final SpanStyle BOLD;
    public static final SpanStyle ITALIC;
    public static final SpanStyle UNDERLINE;
    public static final SpanStyle STRIKETHROUGH;
    public static final SpanStyle HEADING;

    static {
        long packInt = TextUnitKt.getSp(22);
        FontWeight fontWeight = FontWeight.Companion.getBold();
        // Every slot is passed: an unset colour is Color.Unspecified (16) and an unset text unit
        // TextUnit.Unspecified (2143289344, the bits of NaN).
        BOLD = new SpanStyle(16L, 2143289344L, fontWeight, null, null, null, null, 2143289344L, null, null, null, 16L, null, null, null, null);
        ITALIC = new SpanStyle(16L, 2143289344L, null, (FontStyle) FontStyles.ITALIC, null, null, null, 2143289344L, null, null, null, 16L, null, null, null, null);
        TextDecoration underline = TextDecoration.Companion.getUnderline();
        // Strikethrough shares the text decoration slot with underline.
        UNDERLINE = new SpanStyle(16L, 2143289344L, null, null, null, null, null, 2143289344L, null, null, null, 16L, underline, null, null, null);
        TextDecoration lineThrough = TextDecoration.Companion.getLineThrough();
        STRIKETHROUGH = new SpanStyle(16L, 2143289344L, null, null, null, null, null, 2143289344L, null, null, null, 16L, lineThrough, null, null, null);
        // The heading sets the size and the bold weight.
        HEADING = new SpanStyle(16L, packInt, fontWeight, null, null, null, null, 2143289344L, null, null, null, 16L, null, null, null, null);
    }

}
