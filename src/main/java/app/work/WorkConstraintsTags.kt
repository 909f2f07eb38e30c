/*
 * Holds one log tag, built with the prefix from androidx.work Logger.tagWithPrefix.
 */
package app.work

import androidx.work.Logger

internal object WorkConstraintsTags {

    val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}
