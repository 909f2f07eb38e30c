package app.richtext;

import androidx.compose.ui.text.SpanStyle;

/**
 * One style object per index. The index picks both the span style and the tag, and any value
 * outside 0 to 3 acts as underline. For example, new RichTextStyle(7) yields the underline style,
 * the tag "underline", and inline true.
 */
public final class RichTextStyle implements StyleSpec {
    public final int index;
    public static final RichTextStyle BOLD = new RichTextStyle(0);
    public static final RichTextStyle HEADING = new RichTextStyle(1);
    public static final RichTextStyle ITALIC = new RichTextStyle(2);
    public static final RichTextStyle STRIKE = new RichTextStyle(3);
    public static final RichTextStyle UNDERLINE = new RichTextStyle(4);

    public RichTextStyle(int index) {

        this.index = index;
    }

    @Override
    public SpanStyle getStyle() {
        return switch (index) {
            case 0 -> StyleConstants.BOLD;
            case 1 -> StyleConstants.HEADING;
            case 2 -> StyleConstants.ITALIC;
            case 3 -> StyleConstants.STRIKETHROUGH;
            default -> StyleConstants.UNDERLINE;
        };
    }

    @Override
    public String tag() {
        return switch (index) {
            case 0 -> "bold";
            case 1 -> "heading";
            case 2 -> "italic";
            case 3 -> "strike";
            default -> "underline";
        };
    }

    @Override
    public boolean isInline() {
        // Heading, index 1, is the only style that is not inline.
        return index != 1;
    }
}
