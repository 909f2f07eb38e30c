/*
 * Changes the keyboard options of a multi-line EditText each time its input connection is created.
 * A DONE-style action is kept, and the enter key performs it instead of being held back for line
 * breaks. The constructors only pass through to EditText.
 */
package nl.prinelia.notes.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Multi line edit text which can expand.
 * <p/>
 * Fixes dialog keyboard actions.
 */
public class ExpandingMultilineEditText extends EditText {

    public ExpandingMultilineEditText(Context context) {
        super(context);
    }

    public ExpandingMultilineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandingMultilineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpandingMultilineEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Keeps only the action bits. With imeOptions holding just IME_ACTION_DONE, imeActions
        // equals DONE; the XOR below zeroes the action field and the OR puts DONE back alone.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_DONE) != 0) {
            // clear the existing action
            outAttrs.imeOptions ^= imeActions;
            // set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Multi-line text views set IME_FLAG_NO_ENTER_ACTION so that enter inserts a newline;
        // clearing it makes the enter key run the action.
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }
}
