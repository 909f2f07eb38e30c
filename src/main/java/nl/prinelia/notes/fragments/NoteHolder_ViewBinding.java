/*
 * Looks up the icon container, icon, title and summary views of a note item by resource id and
 * stores them in a NoteHolder's fields. unbind nulls those fields again, and can run only once.
 */
package nl.prinelia.notes.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NoteHolder_ViewBinding implements Unbinder {

    private NoteHolder holder;

    @UiThread
    public NoteHolder_ViewBinding(NoteHolder holder, View view) {
        this.holder = holder;

        // Each lookup fails at once if the id is missing, and the quoted text names the field in
        // the failure message.
        holder.mIconContainer = Utils.findRequiredView(view, R.id.icon_container, "field 'mIconContainer'");
        holder.mIcon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'mIcon'", ImageView.class);
        holder.mTitleText = Utils.findRequiredViewAsType(view, R.id.title, "field 'mTitleText'", TextView.class);
        holder.mSummaryText = Utils.findRequiredViewAsType(view, R.id.summary, "field 'mSummaryText'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        NoteHolder holder = this.holder;
        // The holder reference is dropped on the first unbind, so a second call throws instead of
        // doing nothing.
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        this.holder = null;

        holder.mIconContainer = null;
        holder.mIcon = null;
        holder.mTitleText = null;
        holder.mSummaryText = null;
    }
}
