/*
 * Binds a PictureContainer's horizontal scroll view and image list, found by id inside a source
 * view, to its fields, and sets both back to null on unbind. The one-argument constructor passes
 * the container itself as the source view.
 */
package nl.prinelia.notes.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class PictureContainer_ViewBinding implements Unbinder {
  private PictureContainer target;

  @UiThread
  public PictureContainer_ViewBinding(PictureContainer target) {
    this(target, target);
  }

  @UiThread
  public PictureContainer_ViewBinding(PictureContainer target, View source) {
    this.target = target;

    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.pictures_container_scrollview, "field 'mScrollView'", HorizontalScrollView.class);
    target.mImageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'mImageList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureContainer target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mImageList = null;
  }
}
