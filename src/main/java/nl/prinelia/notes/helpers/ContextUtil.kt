package nl.prinelia.notes.helpers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.support.v4.app.Fragment

/**
 * Find the activity associated with this context, if any.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is Fragment -> this.activity
    is ContextWrapper -> this.baseContext.findActivity()
    else -> null
}

fun Context.isAlive(): Boolean = findActivity()?.isAlive() ?: true
