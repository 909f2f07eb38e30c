/*
 * Shows toasts and Material dialogs from any context and remembers the last toast text for tests.
 * Each toast method stores its text in lastToastMessage before showing it. readLatestToastMessage
 * returns that text and clears it, so a test reads each toast once. The OK dialogs all go through
 * showMessageDialog, while the error dialog builds an error report and hands it to IntentHelper
 * for sharing.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import android.os.Build
import android.support.annotation.StringRes
import android.support.annotation.VisibleForTesting
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import nl.prinelia.notes.R

object DialogHelper {

    /**
     * Holds only the most recent toast, so a newer toast overwrites one that has not been read.
     */
    private var lastToastMessage: String? = null

    private fun showMessageDialog(context: Context, content: String, title: String?) {
        // Not cancelable, so only the OK button closes the dialog.
        val builder = MaterialDialog(context)
                .message(text = content)
                .cancelable(false)
                .positiveButton(android.R.string.ok)
        // The title is optional, and a null title leaves the dialog without one.
        title?.let { builder.title(text = it) }
        builder.show()
    }

    /**
     * Returns the stored toast and clears it, so a second read with no new toast in between throws
     * IllegalStateException through error().
     */
    @JvmStatic
    @VisibleForTesting
    fun readLatestToastMessage(): String =
            lastToastMessage?.also { lastToastMessage = null } ?: error("No toast message known")

    /**
     * Error dialog that can send an error report.
     */
    @JvmStatic
    fun showErrorDialog(context: Context, message: String, stackTrace: String) {
        // On the report button, the subject combines the app and version string with the message.
        // The body lists the device maker, model, product and Android release, followed by the
        // stack trace.
        MaterialDialog(context)
                .message(text = message)
                .negativeButton(android.R.string.ok)
                .positiveButton(R.string.send_error_report, click = { _ ->
                    val subject = String.format(context.getString(R.string.error_report_for_notes), VersionHelper.buildAppAndVersionString(context), message)
                    var content = String.format(context.getString(R.string.feedback_for_notes_message),
                            Build.MANUFACTURER.capitalize() + " " + Build.MODEL.capitalize(), Build.PRODUCT, Build.VERSION.RELEASE)
                    content += stackTrace
                    IntentHelper.shareFeedback(context, subject, content)
                })
                .cancelable(false)
                .show()
    }

    @JvmStatic
    fun showLongToast(context: Context, @StringRes messageResourceId: Int) {
        // The resource text is resolved here so that the stored test value matches what the toast
        // shows.
        lastToastMessage = context.getString(messageResourceId)
        Toast.makeText(context, messageResourceId, Toast.LENGTH_LONG).show()
    }

    /**
     * Show a long toast message.
     */
    @JvmStatic
    fun showLongToast(context: Context, message: String) {
        lastToastMessage = message
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Convenience method to show a dialog with just a simple message and an 'Ok' button.
     */
    @JvmStatic
    fun showOkDialog(context: Context,
                     @StringRes messageResourceId: Int) {
        showMessageDialog(context, context.getString(messageResourceId), null)
    }

    /**
     * Convenience method to show a dialog with just a simple message and an 'Ok' button.
     */
    @JvmStatic
    fun showOkDialog(context: Context,
                     message: String) {
        showMessageDialog(context, message, null)
    }

    @JvmStatic
    fun showToast(context: Context, @StringRes messageResourceId: Int) {
        lastToastMessage = context.getString(messageResourceId)
        Toast.makeText(context, messageResourceId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Show a toast message.
     */
    @JvmStatic
    fun showToast(context: Context, message: String) {
        lastToastMessage = message
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
