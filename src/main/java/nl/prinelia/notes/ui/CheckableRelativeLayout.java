/*
 * Makes a RelativeLayout act as a Checkable. setChecked and toggle change one boolean flag and
 * then call refreshDrawableState. onCreateDrawableState then adds the checked and checkable
 * states, so state-list drawables on this view can style the checked case.
 */
package nl.prinelia.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout which can be checked.
 */
public class CheckableRelativeLayout extends RelativeLayout implements Checkable {
    private static final int[] checkedStateSet = {android.R.attr.state_checked, android.R.attr.state_checkable};
    private boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Room for the two extra states is reserved before merging; without it mergeDrawableStates
        // would run past the end of the array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + checkedStateSet.length);
        if (checked) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    public void setChecked(boolean check) {
        checked = check;
        refreshDrawableState();
    }

    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }
}
