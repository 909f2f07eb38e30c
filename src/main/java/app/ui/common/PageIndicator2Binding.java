/*
 * Holds the two dot views of the page_indicator2 layout, merged into the indicator view passed to
 * bind. bind requires indicator1 and then indicator2, and throws a NullPointerException naming the
 * first one missing.
 */
package app.ui.common;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.prinelia.notes.R;

/**
 * Views of page_indicator2, merged into the indicator itself.
 */
public final class PageIndicator2Binding implements ViewBinding {
    public final View rootView;
    public final View indicator1;
    public final View indicator2;

    public PageIndicator2Binding(View rootView, View indicator1, View indicator2) {
        this.rootView = rootView;
        this.indicator1 = indicator1;
        this.indicator2 = indicator2;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static PageIndicator2Binding bind(View rootView) {
        // missingId follows the lookup in progress, so a missing indicator1 is reported even if
        // indicator2 is also missing.
        int missingId = R.id.indicator1;
        View indicator1 = ViewBindings.findChildViewById(rootView, R.id.indicator1);
        if (indicator1 != null) {
            missingId = R.id.indicator2;
            View indicator2 = ViewBindings.findChildViewById(rootView, R.id.indicator2);
            if (indicator2 != null) {
                return new PageIndicator2Binding(rootView, indicator1, indicator2);
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
