/*
 * Joins several ResourceText parts into one string through one fixed format resource; equality and
 * hash follow the parts' contents.
 */
package app.ui.state

import android.content.res.Resources
import java.util.ArrayList

class CompositeText(private vararg val parts: ResourceText) : UiText {

    override fun resolve(resources: Resources): String {
        // Every part is resolved, in order.
        val resolvedArgs = ArrayList<String>(parts.size)
        for (part in parts) resolvedArgs.add(part.resolve(resources))
        // The whole list is one format argument, so it is formatted by its toString; for example,
        // parts "a" and "b" give "[a, b]". The replaces then strip every square bracket, including
        // any in the resource text or in the parts.
        return resources.getString(2131886277, resolvedArgs)
            .replace("[", "")
            .replace("]", "")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompositeText) return false
        return parts.contentEquals(other.parts)
    }

    override fun hashCode(): Int {
        // 31 * 2131886277 (the fixed string resource id) + hash of the parts
        return 1663965147 + parts.contentHashCode()
    }
}
