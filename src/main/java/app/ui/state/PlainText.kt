/*
 * A UiText that returns its fixed string and ignores the resources.
 */
package app.ui.state

import android.content.res.Resources

class PlainText(private val text: String) : UiText {

    override fun resolve(resources: Resources): String {
        return text
    }
}
