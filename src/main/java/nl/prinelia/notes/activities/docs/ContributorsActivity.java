/*
 * Shows the contributors page in the web view inherited from WebViewActivity and records a content
 * view in analytics each time the screen is created.
 */
package nl.prinelia.notes.activities.docs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;

public class ContributorsActivity extends WebViewActivity {

    /**
     * Builds an explicit intent for this screen; the caller still has to start it.
     */
    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, ContributorsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadWebView(R.string.contributors, getString(R.string.contributors_url));

        AnalyticsManager.trackContributorsContentView();
    }
}
