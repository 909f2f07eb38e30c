package links

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import timber.log.Timber

/** Opens links tapped in a note in the app that handles them. */
class LinkHandler {

    fun open(context: Context, url: String) {
        // A link without a scheme ("example.com") is opened as a web address.
        val uri = Uri.parse(if (url.contains("://") || url.startsWith("mailto:") || url.startsWith("tel:")) url else "http://$url")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No app to open link")
        }
    }
}
