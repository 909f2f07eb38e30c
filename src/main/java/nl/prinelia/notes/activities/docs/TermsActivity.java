/*
 * Displays the bundled end-user licence agreement from the app's assets folder through the
 * inherited web view rather than over the network, then logs an EULA content view.
 */
package nl.prinelia.notes.activities.docs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import nl.prinelia.notes.analytics.AnalyticsManager;

public class TermsActivity extends WebViewActivity {

    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, TermsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //load the EULA from local file
        getWebView().loadUrl("file:///android_asset/eula.html");

        AnalyticsManager.trackEULAContentView();
    }
}
