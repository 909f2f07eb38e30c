/*
 * Screen that shows the open source attributions page in the inherited web view and records that
 * it was opened; callers start it with the intent built by obtainIntent.
 */
package nl.prinelia.notes.activities.docs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;

/**
 * Shows a list of open source library dependencies.
 */
public class OpenSourceAttributionsActivity extends WebViewActivity {

    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, OpenSourceAttributionsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title is given as a resource ID, but the URL is resolved to a string before the
        // call.
        loadPage(R.string.open_source_licenses, getString(R.string.open_source_attributions_url));

        AnalyticsManager.trackOpenSourceLicensesContentView();
    }
}
