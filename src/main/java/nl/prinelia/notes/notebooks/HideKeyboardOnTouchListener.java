/*
 * Hides the soft keyboard whenever a finger drags across the view it is attached to, using one
 * shared instance.
 */
package nl.prinelia.notes.notebooks;

import android.view.MotionEvent;
import android.view.View;

import nl.prinelia.notes.helpers.KeyboardHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * OnTouchListener that hides the soft-keyboard as soon as the list is scrolled.
 */
public final class HideKeyboardOnTouchListener implements View.OnTouchListener {

    public static final HideKeyboardOnTouchListener INSTANCE = new HideKeyboardOnTouchListener();

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Intrinsics.checkParameterIsNotNull(view, "v");
            KeyboardHelper.hideKeyboard(view);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls as normal.
        return false;
    }
}
