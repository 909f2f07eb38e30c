package app.ui.state

import android.content.res.Resources

/**
 * A text for the UI, resolved against the resources when shown.
 */
interface UiText {
    fun resolve(resources: Resources): String
}
