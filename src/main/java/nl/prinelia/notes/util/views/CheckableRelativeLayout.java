/*
 * RelativeLayout that exposes a checked flag through its drawable state, letting selectors in its
 * background or children respond. Changing the flag through setChecked or toggle triggers
 * refreshDrawableState, and onCreateDrawableState then appends state_checked and state_checkable
 * only while the flag is set.
 */
package nl.prinelia.notes.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that adds the checked state to its drawable state.
 */
public final class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    public static final int[] checkedStateSet = {
            android.R.attr.state_checked,
            android.R.attr.state_checkable
    };
    public boolean checked;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The parent array is sized with checkedStateSet.length extra entries so the two checked
        // attributes fit when merged.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.length);
        if (isChecked()) {
            View.mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }
}
