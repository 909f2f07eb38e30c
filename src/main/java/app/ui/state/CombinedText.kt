package app.ui.state

import android.content.res.Resources

/** Two texts shown one after the other, separated by a space. */
data class CombinedText(
    val first: UiText,
    val second: UiText,
) : UiText {
    override fun resolve(resources: Resources): String =
        first.resolve(resources) + " " + second.resolve(resources)
}
