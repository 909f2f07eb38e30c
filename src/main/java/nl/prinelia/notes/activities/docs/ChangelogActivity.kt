/*
 * Opens the changelog in the shared web view screen, then records a changelog view in analytics.
 */
package nl.prinelia.notes.activities.docs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import nl.prinelia.notes.R
import nl.prinelia.notes.analytics.AnalyticsManager

/**
 * Displays the changelog.
 */
class ChangelogActivity : WebViewActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = getString(R.string.changelog_url)
        // This must come after super.onCreate, because that call sets up the layout and page
        // client that loadWebView needs.
        loadWebView(R.string.changelog, url)

        AnalyticsManager.trackChangelogContentView()
    }

    companion object {

        fun obtainIntent(context: Context): Intent {
            return Intent(context, ChangelogActivity::class.java)
        }
    }
}
