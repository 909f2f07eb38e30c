package nl.prinelia.notes.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Native implementation to make a text invisible.
 * Adds an empty ReplacementSpan.
 */
public class InvisibleTextSpan extends ReplacementSpan {
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Draw nothing
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Zero width means the covered characters take no space, so the text is hidden without
        // being removed from the string.
        return 0;
    }
}
