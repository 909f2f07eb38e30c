/*
 * Shows the privacy policy in the web view provided by WebViewActivity and reports a
 * privacy-policy content view to analytics.
 */
package nl.prinelia.notes.activities.docs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;

public class PrivacyPolicyActivity extends WebViewActivity {

    public static Intent obtainIntent(@NonNull Context context) {
        return new Intent(context, PrivacyPolicyActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires the super call, and placing it before loadWebView lets the base class
        // finish its own creation first.
        super.onCreate(savedInstanceState);

        loadWebView(R.string.privacy_policy, getString(R.string.privacy_policy_url));

        AnalyticsManager.trackPrivacyPolicyContentView();
    }
}
