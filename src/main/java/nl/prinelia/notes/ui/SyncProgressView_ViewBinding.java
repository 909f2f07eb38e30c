/*
 * Looks up the progress text and progress bar of a SyncProgressView by id in a source view and
 * stores them in its fields until unbind clears them. With one argument, the view itself is
 * searched.
 */
package nl.prinelia.notes.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class SyncProgressView_ViewBinding implements Unbinder {
  private SyncProgressView target;

  @UiThread
  public SyncProgressView_ViewBinding(SyncProgressView target) {
    this(target, target);
  }

  @UiThread
  public SyncProgressView_ViewBinding(SyncProgressView target, View source) {
    this.target = target;

    // Each lookup casts the found view to the given class; the quoted text names the field in any
    // lookup error.
    target.mText = Utils.findRequiredViewAsType(source, R.id.sync_progress_text, "field 'mText'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.sync_progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyncProgressView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here makes any later unbind call fail at the check above.
    this.target = null;

    target.mText = null;
    target.mProgressBar = null;
  }
}
