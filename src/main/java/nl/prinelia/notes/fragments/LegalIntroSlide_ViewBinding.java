/*
 * Binds the LegalIntroSlide view fields to views found by id, and clears them on unbind. Title and
 * text must exist in the layout; the image view may be absent and then stays null. After unbind
 * the fields are null again, and a second unbind throws IllegalStateException.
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

public class LegalIntroSlide_ViewBinding implements Unbinder {
  private LegalIntroSlide target;

  @UiThread
  public LegalIntroSlide_ViewBinding(LegalIntroSlide target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findOptionalViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LegalIntroSlide target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.mTitleView = null;
    target.mTextView = null;
    target.mImageView = null;
  }
}
