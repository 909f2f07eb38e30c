/*
 * Holds the three dot views of the page_indicator3 layout, merged into the indicator view passed
 * to bind; it is the three-dot counterpart of PageIndicator2Binding. bind requires indicator1,
 * indicator2 and indicator3 in that order, and throws a NullPointerException naming the first one
 * missing.
 */
package app.ui.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.prinelia.notes.R;

/**
 * Views of page_indicator3, merged into the indicator itself.
 */
public final class PageIndicator3Binding implements ViewBinding {
    public final View rootView;
    public final View indicator1;
    public final View indicator2;
    public final View indicator3;

    public PageIndicator3Binding(View rootView, View indicator1, View indicator2, View indicator3) {
        this.rootView = rootView;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
        this.indicator3 = indicator3;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static PageIndicator3Binding bind(View rootView) {
        // For example, with indicator1 and indicator2 found but indicator3 missing, missingId has
        // reached indicator3 and the error names it.
        int missingId = R.id.indicator1;
        View indicator1 = ViewBindings.findChildViewById(rootView, R.id.indicator1);
        if (indicator1 != null) {
            missingId = R.id.indicator2;
            View indicator2 = ViewBindings.findChildViewById(rootView, R.id.indicator2);
            if (indicator2 != null) {
                missingId = R.id.indicator3;
                View indicator3 = ViewBindings.findChildViewById(rootView, R.id.indicator3);
                if (indicator3 != null) {
                    return new PageIndicator3Binding(rootView, indicator1, indicator2, indicator3);
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
