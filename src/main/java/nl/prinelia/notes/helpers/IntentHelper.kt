package nl.prinelia.notes.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import nl.prinelia.notes.R

object IntentHelper {

    /**
     * Opens a mail client chooser with a feedback mail to support, prefilled with [subject] and
     * [message].
     */
    @JvmStatic
    fun shareFeedback(context: Context, subject: String, message: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@notes.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.label_submit_send_feedback)))
    }
}
