package nl.prinelia.notes.helpers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.prinelia.notes.ui.InvisibleTextSpan;

/**
 * Simple markup helper for formatting text.
 */
public class MarkupHelper {

    public static final char FLAG_BOLD = '*';
    public static final char FLAG_ITALIC = '_';

    /**
     * Match a pair of markdown characters within the text string.
     *
     * @param text The text to parse.
     * @return List of Markers representing the found markup locations.
     */
    private @NonNull List<Marker> findMarkers(CharSequence text) {
        // Each flag keeps one pending Marker, and a newline drops any unclosed opener, so markup
        // never spans lines. In "a *b* c", '*' at 2 sets start 3 and '*' at 4 sets end 4, making
        // "b" bold.
        List<Marker> markers = new ArrayList<>();
        Marker boldMarker = createMarker(FLAG_BOLD);
        Marker italicMarker = createMarker(FLAG_ITALIC);
        Marker strikethroughMarker = createMarker('~');

        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);

            // New line will reset any ongoing markup
            if (character == '\n') {
                boldMarker.reset();
                italicMarker.reset();
                strikethroughMarker.reset();
                continue;
            }

            switch (character) {
                case MarkupHelper.FLAG_BOLD:
                    boldMarker = advanceMarker(markers, boldMarker, i);
                    break;
                case MarkupHelper.FLAG_ITALIC:
                    italicMarker = advanceMarker(markers, italicMarker, i);
                    break;
                case '~':
                    strikethroughMarker = advanceMarker(markers, strikethroughMarker, i);
                    break;
            }
        }

        return markers;
    }

    private @NonNull Marker createMarker(char flag) {
        return new Marker(flag, -1, -1);
    }

    /**
     * Advance the 'stage' of the given Marker. It can advance the marker from begin to end, then an end is the last step which will complete the markup.
     *
     * @param completed Collection to add a Marker to if it gets an end.
     * @param forFlag character used for markup logic.
     * @param charPos position for the current displaying character.
     * @return The same Marker while it is still pending, or a new Marker once the given one is completed.
     */
    private @NonNull Marker advanceMarker(@NonNull List<Marker> completed, @NonNull Marker forFlag, int charPos) {
        // start is the index after the opening char and end is the index of the closing char, so
        // [start, end) covers only the enclosed text.
        if (forFlag.start == -1) {
            // Not set yet, so save the start
            forFlag.start = charPos + 1;

            // Return the original flag
            return forFlag;
        } else {
            // End of '**'
            if (charPos == forFlag.start) {
                // Keep it pending
                forFlag.start = charPos + 1;

                // A flag right after the opener moves the opener forward, so a run like "**" opens
                // at its last char and never yields an empty range. In "**b**" only "b" and the
                // inner '*' pair get spans.
                return forFlag;
            }

            // Complete flag
            forFlag.end = charPos;
            // The completed Marker now lives in the list, so a fresh one is returned instead of
            // resetting it.
            completed.add(forFlag);

            // Return a new flag for re-use
            return createMarker(forFlag.flag);
        }
    }

    /**
     * Removes every span of these four types over the whole text, including spans not set by this
     * class.
     */
    private void clearSpans(@NonNull Editable editable) {
        for (StyleSpan span : editable.getSpans(0, editable.length(), StyleSpan.class)) {
            editable.removeSpan(span);
        }
        for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
            editable.removeSpan(span);
        }
        for (StrikethroughSpan span : editable.getSpans(0, editable.length(), StrikethroughSpan.class)) {
            editable.removeSpan(span);
        }
        for (InvisibleTextSpan span : editable.getSpans(0, editable.length(), InvisibleTextSpan.class)) {
            editable.removeSpan(span);
        }
    }

    /**
     * Apply markdown spans to the given Markers.
     *
     * @param editable Text to modify.
     * @param markers The markers to process.
     * @param displayMarkdownCharacters Show the markup characters around the formatted text greyed out instead of hiding them.
     */
    private void applySpans(@NonNull Editable editable, List<Marker> markers, boolean displayMarkdownCharacters) {
        for (Marker marker : markers) {
            // start - 1 is the opening char and end is the closing char; both exist, since start
            // is at least 1 and end is a real index. INCLUSIVE_INCLUSIVE lets text typed at either
            // edge join the span.
            switch (marker.flag) {
                case FLAG_BOLD:
                    // Apply span
                    editable.setSpan(new StyleSpan(Typeface.BOLD), marker.start, marker.end, Editable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                case FLAG_ITALIC:
                    editable.setSpan(new StyleSpan(Typeface.ITALIC), marker.start, marker.end, Editable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
                case '~':
                    editable.setSpan(new StrikethroughSpan(), marker.start, marker.end, Editable.SPAN_INCLUSIVE_INCLUSIVE);
                    break;
            }

            if (displayMarkdownCharacters) {
                // Grey out markers
                editable.setSpan(new ForegroundColorSpan(Color.GRAY), marker.start - 1, marker.start, Editable.SPAN_INCLUSIVE_INCLUSIVE);
                editable.setSpan(new ForegroundColorSpan(Color.GRAY), marker.end, marker.end + 1, Editable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Hide markers
                editable.setSpan(new InvisibleTextSpan(), marker.start - 1, marker.start, Editable.SPAN_INCLUSIVE_INCLUSIVE);
                editable.setSpan(new InvisibleTextSpan(), marker.end, marker.end + 1, Editable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    // Apply our custom markup to the given Editable
    private void applyFormatting(@NonNull Editable editable, boolean displayMarkdownCharacters) {
        List<Marker> markers = findMarkers(editable);
        // Clearing before applying keeps repeated formatting of the same text from stacking spans
        // or leaving them on text that is no longer marked up.
        clearSpans(editable);
        applySpans(editable, markers, displayMarkdownCharacters);
    }

    // Format the given editable text
    public void format(@NonNull Editable editable) {
        // In the editor the markup chars stay visible in grey.
        applyFormatting(editable, true);
    }

    // Format the given text view
    public void format(@NonNull TextView textView) {
        // In the view the markup chars are hidden. getEditableText returns null unless the
        // TextView holds an editable buffer.
        applyFormatting(textView.getEditableText(), false);
    }

    // Holds a start and end, for linking markup chars
    private static class Marker {
        /**
         * start and end are -1 while unset.
         */
        char flag;

        int start;
        int end;

        Marker(char flag, int start, int end) {
            this.flag = flag;
            this.start = start;
            this.end = end;
        }

        void reset() {
            start = -1;
            end = -1;
        }
    }
}
