/*
 * Strikethrough marker description: a paired '~' mapped to FormatStyle.STRIKE, with each getter
 * returning its matching public final field.
 */
package markdown;

public final class StrikeMarker extends formatting.FormattingMarker {

    public final char marker = '~';

    public final formatting.FormatStyle style = formatting.FormatStyle.STRIKE;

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
