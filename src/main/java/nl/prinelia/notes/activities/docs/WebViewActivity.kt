/*
 * Base screen that shows a remote page in a WebView behind a progress dialog the user can't
 * dismiss. A subclass calls super.onCreate first, which inflates the layout and installs the
 * WebViewClient. It then calls loadWebView with a page title and URL. The client dismisses the
 * dialog when the page finishes and closes the screen with a toast on any load or HTTP error. It
 * also sends each clicked link out of the app: mailto links become a feedback message with app and
 * device details, and other links open in a browser.
 */
package nl.prinelia.notes.activities.docs

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.annotation.StringRes
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.afollestad.materialdialogs.MaterialDialog
import javax.inject.Inject
import nl.prinelia.notes.R
import nl.prinelia.notes.activities.BaseActivity
import nl.prinelia.notes.di.Dagger
import nl.prinelia.notes.helpers.ConnectionState
import nl.prinelia.notes.helpers.DialogHelper
import nl.prinelia.notes.helpers.IntentHelper
import nl.prinelia.notes.helpers.LoginHelper
import nl.prinelia.notes.helpers.VersionHelper
import nl.prinelia.notes.helpers.getConnectionState

/**
 * To view documentation.
 */
abstract class WebViewActivity : BaseActivity() {

    /**
     * Only loadWebView sets this, and it stays null when the device is offline, so the client and
     * onDestroy use null-safe calls.
     */
    private var progressDialog: MaterialDialog? = null

    @Inject lateinit var loginHelper: LoginHelper

    /**
     * Tells the user to check the connection and closes the screen.
     */
    private fun syncDayNightTheme() {
        DialogHelper.showToast(this, R.string.please_check_connection)
        finish()
    }

    /**
     * The view is looked up on each access, so this only works after setContentView in onCreate.
     */
    protected val webView: WebView
        get() = findViewById(R.id.webview)

    override fun inject() {
        Dagger.component.inject(this)
    }

    fun loadWebView(@StringRes pageNameResourceId: Int, url: String) {
        // The connection check runs before the dialog is built, so when offline no dialog is shown
        // and the screen just closes.
        if (getConnectionState(this) == ConnectionState.NOT_CONNECTED) {
            syncDayNightTheme()
            return
        }

        // Because of cancelable(false), back presses and outside taps are ignored. The user can
        // only wait for the page to finish or press Cancel, which finishes the activity.
        progressDialog = MaterialDialog.Builder(this)
                .content(getString(R.string.loading_page, getString(pageNameResourceId)))
                .negativeText(R.string.cancel)
                .onNegative { dialog, which -> finish() }
                .progress(true, 0)
                .cancelable(false)
                .build()
        progressDialog!!.show()

        webView.loadUrl(url)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        setDisplayHomeAsUpEnabled(true)

        // Passing true also clears disk-cached files, so each visit fetches the page again.
        webView.clearCache(true)
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressDialog?.dismiss()
            }

            // A load error and an HTTP error both end the screen the same way as having no
            // connection.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                syncDayNightTheme()
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                syncDayNightTheme()
            }

            // Returning true for every URL keeps the WebView from navigating itself, so only the
            // first loadUrl is ever shown here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    // Open contact form with extra info about the device
                    var subjectTemplate = getString(R.string.feedback_for_notes)
                    val subject = String.format(subjectTemplate, VersionHelper.buildAppAndVersionString(this@WebViewActivity))

                    var messageTemplate = getString(R.string.feedback_for_notes_message)
                    // The message template's placeholders must take device name, product and
                    // Android release in this order.
                    val message = String.format(messageTemplate, VersionHelper.buildDeviceNameString(), Build.PRODUCT, Build.VERSION.RELEASE)
                    IntentHelper.shareFeedback(this@WebViewActivity, subject, message)
                } else {
                    // Open a browser with the link
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
                return true
            }
        }
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed is cancelled, so its window does
        // not outlive the activity.
        progressDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.cancel()
            }
        }
        super.onDestroy()
    }
}
