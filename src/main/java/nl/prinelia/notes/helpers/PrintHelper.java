/*
 * Prints one note by rendering its title and text as HTML in an off-screen WebView, then handing
 * that WebView's print adapter to the system PrintManager once the page has loaded. print starts
 * the chain, printViaWebView creates the WebView and loads the markup from buildHtml, and the
 * client's onPageFinished calls startPrintJob. Starting the job also extends the app lock timeout
 * by one minute.
 */
package nl.prinelia.notes.helpers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.prinelia.notes.R;
import nl.prinelia.notes.analytics.AnalyticsManager;
import nl.prinelia.notes.models.Note;

import timber.log.Timber;

/**
 * Printing notes on Android KitKat or up.
 */
@TargetApi(19)
public class PrintHelper {
    @NonNull
    private Context context;
    @NonNull
    private LoginHelper loginHelper;
    @NonNull
    private Note note;
    /**
     * Kept in a field so the WebView stays referenced while its page loads asynchronously.
     */
    private WebView webView;

    public PrintHelper(@NonNull Context actContext, @NonNull LoginHelper actLoginHelper, @NonNull Note actNote) {
        context = actContext;
        loginHelper = actLoginHelper;
        note = actNote;
    }

    private PrintDocumentAdapter createPrintDocumentAdapter(@NonNull WebView webView, String documentName) {
        // API 21 added the overload that takes a document name; older levels use the no-argument
        // version.
        if (Build.VERSION.SDK_INT >= 21) {
            return webView.createPrintDocumentAdapter(documentName);
        } else {
            return webView.createPrintDocumentAdapter();
        }
    }

    private void startPrintJob(@NonNull WebView webView) {
        // Keep printing from activating the lock screen for a while
        loginHelper.increaseLockTimeoutWithOneMinute();

        // Job name is the localised note label, a dash and the note title; for example a label
        // "Note" and title "Groceries" give "Note - Groceries".
        String documentName = String.format("%s - %s", context.getString(R.string.note), note.getTitle());
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printDocumentAdapter = createPrintDocumentAdapter(webView, documentName);
        PrintAttributes printAttributes = new PrintAttributes.Builder().build();

        printManager.print(documentName, printDocumentAdapter, printAttributes);
    }

    /**
     * Print a note by loading its HTML into a WebView.
     *
     * @return Whether the WebView was created successfully.
     */
    private boolean printViaWebView() {
        webView = new WebView(context);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any URL itself rather than handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.i("Print web page finished loading %s", url);
                // Printing must wait for this callback; starting earlier would print an empty or
                // partly rendered page.
                startPrintJob(view);
            }
        });

        String html = buildHtml();
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
        AnalyticsManager.trackPrintedNote();

        return true;
    }

    @NonNull
    private String buildHtml() {
        String html = "<html>";
        html += "<body>";
        // The title is HTML-escaped so characters such as < or & show as text; String.valueOf
        // turns a null title into the text null.
        html += "<h1>" + TextUtils.htmlEncode(String.valueOf(note.getTitle())) + "</h1>";
        html += buildHtmlBody();
        html += "</body>";
        html += "</html>";

        return html;
    }

    @NonNull
    private String buildHtmlBody() {
        String html = "";

        // Generate HTML text
        assert note.getText() != null;
        String separator = System.getProperty("line.separator");
        // Escaping happens before the tags are inserted, so the added markup itself is not
        // escaped.
        String body = TextUtils.htmlEncode(note.getText());
        // Double breaks must be replaced first, otherwise they would become two <br /> tags.
        // Example with a \n separator: "a\n\nb\nc" becomes <p>a</p><p>b<br />c</p>.
        body = body.replace(separator + separator, "</p><p>"); // double line-breaks
        body = body.replace(separator, "<br />"); // single line-breaks
        body = "<p>" + body + "</p>";
        html += body;

        return html;
    }

    public void print() {
        boolean success = printViaWebView();
        // The toast appears only when printViaWebView reports failure.
        if (!success) {
            DialogHelper.showToast(context, context.getString(R.string.failed_to_print));
        }
    }
}
