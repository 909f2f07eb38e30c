package help

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.analytics.Analytics

/**
 * Opens the help pages; [tracker] records that help was asked for.
 */
class HelpLauncher(val tracker: Analytics) {

    companion object {
        fun showHelp(context: Context, pageUrlResId: Int) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(pageUrlResId))))
        }
    }
}
