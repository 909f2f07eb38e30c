/*
 * Finds the screenshot ImageView for the promotion activity and stores it in mScreenshot; unbind
 * drops that reference and marks the binding as used.
 */
package nl.prinelia.notes.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;

public class WebVersionPromotionActivity_ViewBinding implements Unbinder {
    private WebVersionPromotionActivity target;

    /**
     * This path searches the whole window decor view, so it must run after the content view is
     * set.
     */
    @UiThread
    public WebVersionPromotionActivity_ViewBinding(WebVersionPromotionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WebVersionPromotionActivity_ViewBinding(WebVersionPromotionActivity target, View source) {
        this.target = target;

        target.mScreenshot = Utils.findRequiredViewAsType(source, R.id.screenshot, "field 'mScreenshot'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebVersionPromotionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the field so that the check above catches any later unbind.
        this.target = null;

        target.mScreenshot = null;
    }
}
