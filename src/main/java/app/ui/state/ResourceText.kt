/*
 * Resolves a string resource with format arguments; equality and hash compare the id and the
 * arguments element by element.
 */
package app.ui.state

import android.content.res.Resources

class ResourceText(private val resId: Int, private vararg val formatArgs: Any) : UiText {

    override fun resolve(resources: Resources): String {
        // The spread passes each stored argument on its own, so each placeholder gets one
        // argument.
        return resources.getString(resId, *formatArgs)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceText) return false
        return resId == other.resId && formatArgs.contentEquals(other.formatArgs)
    }

    override fun hashCode(): Int {
        var result = resId
        result = 31 * result + formatArgs.contentHashCode()
        return result
    }
}
