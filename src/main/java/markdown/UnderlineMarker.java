/*
 * Underline marker description: a paired '_' mapped to FormatStyle.UNDERLINE, and the only marker
 * here overriding getCount; besides the style, that count of 2 is what differs from ItalicMarker,
 * which also uses '_'.
 */
package markdown;

public final class UnderlineMarker extends formatting.FormattingMarker {

    public final char marker = '_';

    public final int count = 2;

    public final formatting.FormatStyle style = formatting.FormatStyle.UNDERLINE;

    public final boolean paired = true;

    @Override
    public final char getMarker() {
        return marker;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final formatting.FormatStyle getStyle() {
        return style;
    }

    @Override
    public final boolean isPaired() {
        return paired;
    }
}
