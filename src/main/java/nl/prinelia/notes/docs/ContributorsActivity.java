/*
 * On creation, reads the contributors address from a string resource, loads it through the
 * inherited page loader, and logs a "Contributors" screen view.
 */
package nl.prinelia.notes.docs;

import android.os.Bundle;

import app.core.ui.web.WebPageActivity;
import nl.prinelia.notes.R;

public final class ContributorsActivity extends WebPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String contributorsUrl = getString(R.string.contributors_url);
        loadPage(contributorsUrl);

        getAnalytics().logScreen("Contributors");
    }

}
