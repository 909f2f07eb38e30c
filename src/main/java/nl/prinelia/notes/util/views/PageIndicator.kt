/*
 * Shows two page dots and highlights the one matching activeIndex. The layout is inflated into
 * this view, init paints the starting state, and setActiveIndicator stores a new index and
 * repaints.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import nl.prinelia.notes.R

class PageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Counts from 1; a value other than 1 or 2 leaves both dots inactive.
     */
    private var activeIndex = 1

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.page_indicator, this, true)

        // Paints the starting state, so the first dot is active before any setActiveIndicator
        // call.
        updateIndicators()
    }

    private fun findIndicatorView(id: Int): View {
        return findViewById(id)
    }

    fun updateIndicators() {
        val indicator1 = findIndicatorView(R.id.indicator1)
        val indicator2 = findIndicatorView(R.id.indicator2)
        // With activeIndex 2, indicator1 gets the inactive drawable and indicator2 the active one.
        indicator1.setBackgroundResource(if (activeIndex == 1) R.drawable.page_indicator_active else R.drawable.page_indicator)
        indicator2.setBackgroundResource(if (activeIndex == 2) R.drawable.page_indicator_active else R.drawable.page_indicator)
    }

    fun setActiveIndicator(index: Int) {
        activeIndex = index
        updateIndicators()
    }
}
