package nl.prinelia.notes.docs

import android.os.Bundle
import android.view.View
import network.ConnectionType
import nl.prinelia.notes.R
import util.getConnectionType
import webview.ProgressActivity

class PrivacyPolicyActivity : ProgressActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url = getString(R.string.url_privacy)
        // When offline nothing is loaded; the progress indicator is only made visible when a load
        // starts.
        if (getConnectionType(this) == ConnectionType.NOT_CONNECTED) {
            showNoInternetSnackbar()
        } else {
            with(binding()) {
                progress.visibility = View.VISIBLE
                webView.loadUrl(url)
            }
        }
        // Tracked on every creation, whether or not the page was loaded.
        analytics().trackScreenView(
            screenName = "Privacy Policy"
        )
    }
}
