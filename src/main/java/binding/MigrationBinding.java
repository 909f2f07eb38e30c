/*
 * Holds the three views of a page layout: a linear root, a progress bar and a web view. The root
 * serves as the binding's root.
 */
package binding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

/**
 * Views of activity_web_page: a progress bar above the web view.
 */
public final class MigrationBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ProgressBar progress;
    public final WebView webView;

    public MigrationBinding(LinearLayout rootView, ProgressBar progress, WebView webView) {
        this.rootView = rootView;
        this.progress = progress;
        this.webView = webView;
    }

    @Override
    public final LinearLayout getRoot() {
        return this.rootView;
    }
}
