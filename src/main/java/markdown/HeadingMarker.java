/*
 * Heading marker '#' mapped to FormatStyle.HEADING; unlike the other markers here, isPaired is a
 * hard-coded false with no backing field.
 */
package markdown;

public final class HeadingMarker extends formatting.FormattingMarker {

    public final char marker = '#';

    public final formatting.FormatStyle style = formatting.FormatStyle.HEADING;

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
        return false;
    }
}
