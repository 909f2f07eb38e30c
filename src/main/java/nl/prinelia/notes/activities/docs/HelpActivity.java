/*
 * Opens the help manual in the inherited web view, passing the help title resource and the manual
 * URL string, and logs a help content view each time onCreate runs.
 */
package nl.prinelia.notes.activities.docs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;

public class HelpActivity extends WebViewActivity {

    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, HelpActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadWebView(R.string.help, getString(R.string.manual_url));

        AnalyticsManager.trackHelpContentView();
    }
}
