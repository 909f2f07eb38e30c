/*
 * Binds the picture viewer's single ViewPager field from the images id and clears it on unbind.
 */
package nl.prinelia.notes.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class ViewPictureActivity_ViewBinding implements Unbinder {
    private ViewPictureActivity target;

    @UiThread
    public ViewPictureActivity_ViewBinding(ViewPictureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ViewPictureActivity_ViewBinding(ViewPictureActivity target, View source) {
        this.target = target;

        // The field is named after the pager, but it is looked up by the id images, so renaming
        // that id in the layout breaks this lookup at runtime.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.images, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewPictureActivity target = this.target;
        // A second unbind throws here instead of nulling the field again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
