/*
 * Sets a NotebookHolder's title field to the TextView found under the title id, and nulls it on
 * unbind; a second unbind throws because the first one drops the holder reference.
 */
package nl.prinelia.notes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NotebookHolder_ViewBinding implements Unbinder {

    private NotebookHolder holder;

    @UiThread
    public NotebookHolder_ViewBinding(NotebookHolder holder, View view) {
        this.holder = holder;

        // Fails if no view has this id or the view is not a TextView.
        holder.mTitleText = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NotebookHolder holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mTitleText = null;
    }
}
