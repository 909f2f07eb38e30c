/*
 * Turns a Size2 into status text: SmallSize and MediumSize embed an available-size line built from
 * min(width, height) and height, and any other state shows the idle string.
 */
package app.ui

import android.content.res.Resources
import kotlin.math.min
import nl.prinelia.notes.R

class StatusTextFormatter(private val resources: Resources) {

    fun formatState(state: Size2): String {
        val minSize = min(state.width, state.height)
        val sizeText = resources.getString(R.string.available_size, minSize, state.height)

        return when (state) {
            is SmallSize -> resources.getString(R.string.timerWarning, sizeText)
            is MediumSize -> resources.getString(R.string.scrollToResize, sizeText)
            else -> resources.getString(R.string.idle)
        }
    }
}
