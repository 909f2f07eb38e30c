/*
 * Picks the plural form for quantity from one fixed plurals resource, with no format arguments
 * applied.
 */
package app.ui.state

import android.content.res.Resources

class QuantityText(private val quantity: Int) : UiText {

    override fun resolve(resources: Resources): String {
        return resources.getQuantityString(2131755009, quantity)
    }
}
