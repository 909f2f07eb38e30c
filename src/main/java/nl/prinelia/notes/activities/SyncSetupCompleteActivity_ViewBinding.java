/*
 * Binds the sync setup completion screen's ViewPager, PageIndicator and Button, searching the
 * activity's window or a given root, and nulls them on unbind. The PageIndicator lookup uses the
 * app's own view class, so the layout's page_indicator element must be of that type.
 */
package nl.prinelia.notes.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nl.prinelia.notes.R;
import nl.prinelia.notes.ui.PageIndicator;

public class SyncSetupCompleteActivity_ViewBinding implements Unbinder {
    private SyncSetupCompleteActivity target;

    @UiThread
    public SyncSetupCompleteActivity_ViewBinding(SyncSetupCompleteActivity target) {
        // This uses the decor view, so the lookups only succeed after the activity's layout is in
        // place; a missing id throws from findRequiredViewAsType.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SyncSetupCompleteActivity_ViewBinding(SyncSetupCompleteActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", PageIndicator.class);
        target.mButton = Utils.findRequiredViewAsType(source, R.id.button, "field 'mButton'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SyncSetupCompleteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mPageIndicator = null;
        target.mButton = null;
    }
}
