/*
 * A text view that, on Android versions below API 27, drops an active text selection when a new
 * touch begins; it then dispatches the touch as usual.
 */
package nl.prinelia.notes.notes.markup;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import checks.NullChecks;

public final class FormattingTextView extends AppCompatTextView {
    public FormattingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        NullChecks.checkParameter(context, "context");
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        NullChecks.checkParameter(motionEvent, "event");
        // Below API 27, a touch down while text is selected re-sets the text to drop the selection.
        if (Build.VERSION.SDK_INT < 27 && getSelectionStart() != getSelectionEnd() && motionEvent.getActionMasked() == 0) {
            CharSequence text = getText();
            // Clearing to null and then restoring the saved CharSequence replaces the view's
            // content, which is how the selection is discarded.
            setText(null);
            setText(text);
        }
        // The event always reaches the superclass, whether or not the text was reset, so normal
        // touch handling and the return value come from there.
        return super.dispatchTouchEvent(motionEvent);
    }
}
