/*
 * Holds the views of the first-start screen: a pager, its page indicator and a button under a root
 * layout. They are passed in through the constructor, with no inflating or lookups here.
 */
package databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import nl.prinelia.notes.util.views.PageIndicator3;

/**
 * Views of activity_first_start.
 */
public final class ActivityFirstStartBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final Button button;
    public final PageIndicator3 pageIndicator;
    public final ViewPager2 viewPager;

    public ActivityFirstStartBinding(RelativeLayout rootView, Button button, PageIndicator3 pageIndicator, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.button = button;
        this.pageIndicator = pageIndicator;
        this.viewPager = viewPager;
    }

    /**
     * getRoot narrows its return type to RelativeLayout, so callers get the layout without
     * casting.
     */
    @Override
    public final RelativeLayout getRoot() {
        return this.rootView;
    }
}
