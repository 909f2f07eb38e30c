/*
 * Keeps a text buffer, its span list and a packed selection in step. insertText edits the buffer,
 * shifts the spans and moves the selection. validateSpans re-adjusts the spans and logs any span
 * whose end lies past the text. Because the fields are untyped, text must already be a
 * StringBuilder and spans a List before either method is called. A static helper returns the
 * ViewPager2 that directly holds a RecyclerView.
 */
package app.richtext;

import android.view.ViewParent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import app.ui.common2.AppUtils;
import java.util.List;
import logging.Log2;
import text.SpanEntry;
import text.TextRange;
import androidx.compose.ui.text.TextRangeKt;

public final class PagerSpanSync {
    public Object holder;
    // Holds the packed text selection range for the text methods and the selected page id for the pager.
    public long selectedItemId;
    public Object spans;
    public Object stateHolder;
    public Object text;
    public Object pager;

    public void validateSpans(int length, int expectedLength, boolean flag) {
        // The adjusted list replaces the stored one before the check, so a bad span is logged but
        // still kept.
        List<SpanEntry> adjusted = AppUtils.adjustSpans(length, expectedLength, (List) this.spans, flag);
        this.spans = adjusted;
        StringBuilder builder = (StringBuilder) this.text;

        for (SpanEntry entry : adjusted) {
            // Only the first span ending past the buffer is logged, and the loop then stops.
            if (entry.end > builder.length()) {
                Log2.INSTANCE.errorCause(new Exception("Detected span end out of bounds. Span: " + entry + ", length: " + builder.length()));
                return;
            }
        }
    }

    public void insertText(int index, String text) {
        ((StringBuilder) this.text).insert(index, text);

        // Spans are shifted by the inserted length at the insertion index, with the flag off.
        List<SpanEntry> adjusted = AppUtils.adjustSpans(text.length(), index, (List) this.spans, false);
        this.spans = adjusted;

        long currentSelection = this.selectedItemId;
        // Both ends of the selection move by the inserted length whatever the index. For example,
        // the range 3 to 5 becomes 5 to 7 after inserting "ab".
        this.selectedItemId = TextRangeKt.TextRange(TextRange.start((long) currentSelection) + text.length(), TextRange.end((long) currentSelection) + text.length());
    }

    public static ViewPager2 findViewPager(RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        // Only the immediate parent is checked. Any other parent, including null, throws.
        if (parent instanceof ViewPager2) {
            return (ViewPager2) parent;
        }
        throw new IllegalStateException("Expected ViewPager2 instance. Got: " + parent);
    }
}
