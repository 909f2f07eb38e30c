/*
 * Text view that shows a message chosen by NoteMessageHelper and hides itself when there is none.
 * Dependencies are injected at construction, except in the layout editor. update() must be called
 * again after the helper's state changes to refresh the text and visibility.
 */
package nl.prinelia.notes.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import javax.inject.Inject;

import nl.prinelia.notes.di.Dagger;
import nl.prinelia.notes.helpers.NoteMessageHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

/**
 * Message view that is displayed with a note, only when there is a message.
 */
public class NoteMessage extends AppCompatTextView {
    private NoteMessageHelper helper;
    @Inject PreferenceHelper prefs;

    public NoteMessage(Context context) {
        super(context);
        initialize();
    }

    public NoteMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public NoteMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Inject dependencies and initialize the message, unless in edit mode.
     */
    private void initialize() {
        // In edit mode nothing is injected and helper stays null, while clear() and update() both
        // need helper.
        if (isInEditMode()) {
            return;
        }

        Dagger.getComponent().inject(this); // Inject dependencies
        helper = new NoteMessageHelper(prefs);

        // Initialize visibility
        update();
    }

    public void clear() {
        helper.clear();
        update();
    }

    @NonNull
    public NoteMessageHelper getHelper() {
        return helper;
    }

    public void update() {
        int messageResId = helper.buildMessage();
        // A resource id of 0 or less means there is no message, so the text is cleared and the
        // view becomes GONE, giving up its space.
        if (messageResId > 0) {
            setText(messageResId);
            setVisibility(VISIBLE);
        } else {
            setText(null);
            setVisibility(GONE);
        }
    }
}
