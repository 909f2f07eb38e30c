/*
 * Shows a web page in an inflated layout and ties a progress bar to its loading. onCreate sets the
 * binding's root as the content and installs a client whose onPageFinished hides the bar, while
 * loadPage shows the bar and starts the load, so the two bracket each page. onCreate has to run
 * before loadPage, since only the client it installs hides the bar again.
 */
package app.core.ui.web

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import app.analytics.Analytics
import base.BaseActivity
import binding.MigrationBinding
import com.google.android.material.snackbar.Snackbar
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.ConnectionState
import org.koin.android.ext.android.inject
import util.getConnectionType

/**
 * Shows a documentation page in a web view, with a progress bar while the page loads.
 */
abstract class WebPageActivity : BaseActivity() {

    val analytics: Analytics by inject()

    /**
     * Lazy with no locking, so only the main thread should read it. The layout root has to be a
     * LinearLayout or the cast throws.
     */
    val binding: MigrationBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = layoutInflater.inflate(R.layout.activity_web_page, null, false)
        MigrationBinding(view as LinearLayout, view.findViewById(R.id.progress), view.findViewById(R.id.webView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                binding.progress.visibility = View.GONE
            }
        }
    }

    /**
     * Loads [url] when the device is online; offline nothing is loaded and the user is told.
     */
    fun loadPage(url: String) {
        if (getConnectionType(this) == ConnectionState.NOT_CONNECTED) {
            showNoInternetSnackbar()
        } else {
            binding.progress.visibility = View.VISIBLE
            binding.webView.loadUrl(url)
        }
    }

    fun showNoInternetSnackbar() {
        Snackbar.make(binding.root, R.string.please_check_connection, Snackbar.LENGTH_LONG).show()
    }
}
