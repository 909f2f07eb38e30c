/*
 * Binds a PageIndicator's two indicator views by id from a source view into its fields; unbind
 * clears both fields and releases the target, and it may run only once.
 */
package nl.prinelia.notes.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class PageIndicator_ViewBinding implements Unbinder {
  private PageIndicator target;

  @UiThread
  public PageIndicator_ViewBinding(PageIndicator target) {
    // Searches the indicator's own view tree for both ids.
    this(target, target);
  }

  @UiThread
  public PageIndicator_ViewBinding(PageIndicator target, View source) {
    this.target = target;

    target.mIndicator1 = Utils.findRequiredView(source, R.id.indicator1, "field 'mIndicator1'");
    target.mIndicator2 = Utils.findRequiredView(source, R.id.indicator2, "field 'mIndicator2'");
  }

  @Override
  @CallSuper public void unbind() {
    PageIndicator target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator1 = null;
    target.mIndicator2 = null;
  }
}
