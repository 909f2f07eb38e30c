/*
 * Looks up the editor's title and note EditText views and stores them in the activity's fields,
 * then nulls them on unbind. The one-argument constructor uses the window's decor view as the
 * search root.
 */
package nl.prinelia.notes.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class EditNoteActivity_ViewBinding implements Unbinder {
    private EditNoteActivity target;

    @UiThread
    public EditNoteActivity_ViewBinding(EditNoteActivity target) {
        // The edit views are only found if the layout is already attached to the window;
        // findRequiredViewAsType throws when an id is missing.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditNoteActivity_ViewBinding(EditNoteActivity target, View source) {
        this.target = target;

        target.mTitleText = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'mTitleText'", EditText.class);
        target.mNoteText = Utils.findRequiredViewAsType(source, R.id.edit_note, "field 'mNoteText'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditNoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields means a repeated unbind hits the check above.
        this.target = null;

        target.mTitleText = null;
        target.mNoteText = null;
    }
}
