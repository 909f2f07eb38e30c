/*
 * Connects the drawer helper's account name field to its view in a given header view, and unbind
 * clears that field again.
 */
package nl.prinelia.notes.helpers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NavigationDrawerHelper_ViewBinding implements Unbinder {
  private NavigationDrawerHelper target;

  @UiThread
  public NavigationDrawerHelper_ViewBinding(NavigationDrawerHelper target, View source) {
    this.target = target;

    // Throws if the source has no TextView with R.id.accountName.
    target.mAccountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'mAccountName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerHelper target = this.target;
    // A second unbind throws, since the target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountName = null;
  }
}
