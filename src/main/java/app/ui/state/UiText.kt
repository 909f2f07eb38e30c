package app.ui.state

import android.content.res.Resources

/**
 * A text for the UI, resolved against the resources when shown.
 */
interface UiText {
    fun resolve(resources: Resources): String

    companion object {
        /** The string resource [resId], as [ResourceText]. */
        fun Resource(resId: Int): UiText = ResourceText(resId)

        /** A fixed text, as [PlainText]. */
        fun Raw(text: String): UiText = PlainText(text)
    }
}
