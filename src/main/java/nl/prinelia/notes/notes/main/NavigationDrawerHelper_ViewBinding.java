/*
 * ButterKnife binder for NavigationDrawerHelper: the constructor finds the required accountName
 * TextView in the header view and assigns it to the target, and unbind nulls that field once,
 * throwing if called again.
 */
package nl.prinelia.notes.notes.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class NavigationDrawerHelper_ViewBinding implements Unbinder {
  private NavigationDrawerHelper target;

  public NavigationDrawerHelper_ViewBinding(NavigationDrawerHelper target, View source) {
    this.target = target;

    target.mAccountName = Utils.findRequiredViewAsType(source, R.id.accountName, "field 'mAccountName'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountName = null;
  }
}
