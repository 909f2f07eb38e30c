/*
 * Holds the views of the activity_sync layout: the root RelativeLayout with its pager and page
 * indicator. inflate inflates the layout with no parent and passes it to bind. bind looks up each
 * required child by id and throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import nl.prinelia.notes.R;
import nl.prinelia.notes.util.views.PageIndicator3;

/**
 * Views of activity_sync.
 */
public final class ActivitySyncBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final ViewPager2 pager;
    public final PageIndicator3 indicator;

    public ActivitySyncBinding(RelativeLayout rootView, ViewPager2 pager, PageIndicator3 indicator) {
        this.rootView = rootView;
        this.pager = pager;
        this.indicator = indicator;
    }

    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySyncBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root gets no layout parameters from one, and nothing here
        // attaches it.
        return bind(inflater.inflate(R.layout.activity_sync, null, false));
    }

    public static ActivitySyncBinding bind(View rootView) {
        // missingId always holds the id being looked up, so the exception names the first child
        // that is absent.
        int missingId = R.id.pager;
        ViewPager2 pager = ViewBindings.findChildViewById(rootView, R.id.pager);
        if (pager != null) {
            missingId = R.id.indicator;
            PageIndicator3 indicator = ViewBindings.findChildViewById(rootView, R.id.indicator);
            if (indicator != null) {
                // The root must be a RelativeLayout, otherwise this cast throws.
                return new ActivitySyncBinding((RelativeLayout) rootView, pager, indicator);
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
