/*
 * Binds the adapter's title TextView from a given root view and releases it later. Construction
 * looks the view up and stores it in mTitle, and unbind nulls it again, so each binding object
 * supports exactly one bind and one unbind.
 */
package nl.prinelia.notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ManageNotebooksListAdapter_ViewBinding implements Unbinder {
    private ManageNotebooksListAdapter target;

    @UiThread
    public ManageNotebooksListAdapter_ViewBinding(ManageNotebooksListAdapter target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageNotebooksListAdapter target = this.target;
        // A second unbind finds target already null and fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
    }
}
