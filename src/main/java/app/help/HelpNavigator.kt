package app.help

import android.content.Context
import android.content.Intent
import app.analytics.Analytics
import nl.prinelia.notes.docs.HelpActivity

/** Opens the help pages; [helpTracker] records where help was asked for. */
class HelpNavigator(val helpTracker: HelpTracker) {

    companion object {

        /** The help screen, which loads the manual page ([page]: manual_url). */
        @JvmStatic
        fun open(context: Context, page: Int) {
            context.startActivity(Intent(context, HelpActivity::class.java))
        }
    }
}

/** Records in the analytics from where help was opened. */
class HelpTracker(private val analytics: Analytics) {
    fun record(source: String) = analytics.logEvent("Help opened from $source")
}
