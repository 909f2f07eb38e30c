/*
 * Italic marker description: a paired '_' mapped to FormatStyle.ITALIC; it shares its character
 * with UnderlineMarker but does not override getCount.
 */
package markdown;

public final class ItalicMarker extends formatting.FormattingMarker {

    public final char marker = '_';

    public final formatting.FormatStyle style = formatting.FormatStyle.ITALIC;

    public final boolean paired = true;

    @Override
    public final char getMarker() {
        return marker;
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
