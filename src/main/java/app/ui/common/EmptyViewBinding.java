/*
 * Holds the child views of the empty_view layout, whose root is the view passed to bind rather
 * than a newly inflated one, so there is no inflate method. bind looks up the progress bar, image,
 * title, message and the two buttons in that order. Each of them is required, and a
 * NullPointerException names the first id it cannot find.
 */
package app.ui.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.prinelia.notes.R;

/**
 * Views of empty_view, merged into the empty view itself.
 */
public final class EmptyViewBinding implements ViewBinding {
    public final View rootView;
    public final ProgressBar progress;
    public final ImageView emptyImage;
    public final TextView emptyTitle;
    public final TextView emptyMessage;
    public final Button emptyButton;
    public final Button emptyButtonSecondary;

    public EmptyViewBinding(View rootView, ProgressBar progress, ImageView emptyImage, TextView emptyTitle,
                            TextView emptyMessage, Button emptyButton, Button emptyButtonSecondary) {
        this.rootView = rootView;
        this.progress = progress;
        this.emptyImage = emptyImage;
        this.emptyTitle = emptyTitle;
        this.emptyMessage = emptyMessage;
        this.emptyButton = emptyButton;
        this.emptyButtonSecondary = emptyButtonSecondary;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only after the previous one succeeded, and missingId moves forward just
     * before it. For example, with progress and emptyImage present but no emptyTitle, the message
     * names emptyTitle.
     */
    public static EmptyViewBinding bind(View rootView) {
        int missingId = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, R.id.progress);
        if (progress != null) {
            missingId = R.id.emptyImage;
            ImageView emptyImage = ViewBindings.findChildViewById(rootView, R.id.emptyImage);
            if (emptyImage != null) {
                missingId = R.id.emptyTitle;
                TextView emptyTitle = ViewBindings.findChildViewById(rootView, R.id.emptyTitle);
                if (emptyTitle != null) {
                    missingId = R.id.emptyMessage;
                    TextView emptyMessage = ViewBindings.findChildViewById(rootView, R.id.emptyMessage);
                    if (emptyMessage != null) {
                        missingId = R.id.emptyButton;
                        Button emptyButton = ViewBindings.findChildViewById(rootView, R.id.emptyButton);
                        if (emptyButton != null) {
                            missingId = R.id.emptyButtonSecondary;
                            Button emptyButtonSecondary = ViewBindings.findChildViewById(rootView, R.id.emptyButtonSecondary);
                            if (emptyButtonSecondary != null) {
                                // The root is kept as given, with no cast.
                                return new EmptyViewBinding(rootView, progress, emptyImage, emptyTitle, emptyMessage,
                                        emptyButton, emptyButtonSecondary);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
