/*
 * Provides a WebView client that hands each fully loaded page to the system print service as a
 * print job named jobName. Keeping the activity as a Context lets it look up the PrintManager.
 */
package app.backup.prompt

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.Log2
import nl.prinelia.notes.notes.main.NotesActivity

/**
 * Prints the page once it has finished loading.
 */
class PrintWebViewClient(
    private val printHelper: NotePrinter,
    activity: NotesActivity,
    private val jobName: String
) : WebViewClient() {
    private val context: Context = activity

    override fun onPageFinished(view: WebView, url: String) {
        Log2.i("Print web page finished loading %s", url)
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The adapter is taken from the WebView, so the job prints exactly the page that just
        // finished loading.
        val printAdapter = view.createPrintDocumentAdapter(jobName)

        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }
}
