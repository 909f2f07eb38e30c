/*
 * On creation, loads the manual address from a string resource through the inherited page loader
 * and logs a "Help" screen view.
 */
package nl.prinelia.notes.docs;

import android.os.Bundle;

import app.core.ui.web.WebPageActivity;
import nl.prinelia.notes.R;

public final class HelpActivity extends WebPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String manualUrl = getString(R.string.manual_url);
        loadPage(manualUrl);

        getAnalytics().logScreen("Help");
    }

}
