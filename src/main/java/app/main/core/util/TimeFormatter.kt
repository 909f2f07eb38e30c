package app.main.core.util

import android.content.Context
import nl.prinelia.notes.helpers.DateHelper

object TimeFormatter {
    /** The date of a UNIX timestamp in seconds, as the user reads it. */
    @JvmStatic
    fun getFormattedDate(context: Context, seconds: Long): String = DateHelper.getReadableDate(context, seconds)
}
