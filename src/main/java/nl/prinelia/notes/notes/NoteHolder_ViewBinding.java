/*
 * Assigns NoteHolder's four view fields from the row layout and clears them again. Every lookup is
 * required, so a layout missing any of these ids throws during binding. mIconContainer is fetched
 * as a plain View because NoteHolder only attaches a click listener to it. unbind sets all four
 * fields to null and works once.
 */
package nl.prinelia.notes.notes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NoteHolder_ViewBinding implements Unbinder {
  private NoteHolder target;

  public NoteHolder_ViewBinding(NoteHolder target, View source) {
    this.target = target;

    target.mIconContainer = Utils.findRequiredView(source, R.id.icon_container, "field 'mIconContainer'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", TextView.class);
    target.mSummaryText = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummaryText'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIconContainer = null;
    target.mIcon = null;
    target.mTitleText = null;
    target.mSummaryText = null;
  }
}
