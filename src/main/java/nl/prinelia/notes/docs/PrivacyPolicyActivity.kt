/*
 * Shows the privacy policy page from a string resource in the inherited web view, or only a
 * no-internet snackbar when offline; the screen view is logged in both cases.
 */
package nl.prinelia.notes.docs

import android.os.Bundle
import android.view.View
import nl.prinelia.notes.helpers.ConnectionState
import nl.prinelia.notes.R
import util.getConnectionType
import app.core.ui.web.WebPageActivity

class PrivacyPolicyActivity : WebPageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = getString(R.string.url_privacy)
        if (getConnectionType(this) == ConnectionState.NOT_CONNECTED) {
            showNoInternetSnackbar()
        } else {
            with(binding) {
                // Progress is shown only when a load actually starts.
                progress.visibility = View.VISIBLE
                webView.loadUrl(url)
            }
        }
        analytics.logScreen(
            screenName = "Privacy Policy"
        )
    }
}
