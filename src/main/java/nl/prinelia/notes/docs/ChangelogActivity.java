/*
 * On creation, reads the changelog address from a string resource, loads it through the inherited
 * page loader, and logs a "Changelog" screen view.
 */
package nl.prinelia.notes.docs;

import android.os.Bundle;

import app.core.ui.web.WebPageActivity;
import nl.prinelia.notes.R;

public final class ChangelogActivity extends WebPageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String changelogUrl = getString(R.string.changelog_url);
        loadPage(changelogUrl);

        getAnalytics().logScreen("Changelog");
    }

}
