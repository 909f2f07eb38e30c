/*
 * Connects LegalIntroSlide's annotated fields to views in the inflated layout and clears them
 * again later. Title and text must exist in the layout. Image is optional, so mImageView stays
 * null for a layout without it, which holds for the text-only layout unless that layout defines
 * R.id.image. unbind sets all three fields to null.
 */
package nl.prinelia.notes.intro;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class LegalIntroSlide_ViewBinding implements Unbinder {
  private LegalIntroSlide target;

  public LegalIntroSlide_ViewBinding(LegalIntroSlide target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findOptionalViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LegalIntroSlide target = this.target;
    // The first unbind clears target, so calling unbind again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mTextView = null;
    target.mImageView = null;
  }
}
