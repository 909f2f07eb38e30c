/*
 * Reports whether an activity is still usable: from API 17 it must be neither destroyed nor
 * finishing, and earlier it only checks isFinishing.
 */
package nl.prinelia.notes.helpers

import android.app.Activity
import android.os.Build

fun Activity.isAlive() = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> !this.isDestroyed && !this.isFinishing
    else -> !this.isFinishing
}
