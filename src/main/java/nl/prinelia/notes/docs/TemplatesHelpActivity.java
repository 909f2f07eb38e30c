/*
 * On creation, loads the templates manual address from a string resource through the inherited
 * page loader, logging the view under screen name "Help".
 */
package nl.prinelia.notes.docs;

import android.os.Bundle;

import app.core.ui.web.WebPageActivity;
import nl.prinelia.notes.R;

public final class TemplatesHelpActivity extends WebPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String manualUrl = getString(R.string.templates_manual_url);
        loadPage(manualUrl);

        getAnalytics().logScreen("Help");
    }

}
