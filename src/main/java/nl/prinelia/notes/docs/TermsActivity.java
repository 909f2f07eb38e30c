/*
 * Shows the EULA page bundled in the app's assets in the inherited web view, then logs the screen
 * as "EULA".
 */
package nl.prinelia.notes.docs;

import app.core.ui.web.WebPageActivity;

import android.os.Bundle;
import android.webkit.WebView;

public final class TermsActivity extends WebPageActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebView webView = getBinding().webView;
        webView.loadUrl("file:///android_asset/eula.html");
        getAnalytics().logScreen("EULA");
    }
}
