/*
 * Three-dot form of the same pattern: activeIndicator, one-based and starting at 1, selects which
 * dot gets the active drawable. updateIndicators repaints all three dots from it. Values outside 1
 * to 3 leave every dot inactive.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.common.PageIndicator3Binding
import nl.prinelia.notes.R

class PageIndicator3(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {
    private val binding: PageIndicator3Binding
    private var activeIndicator = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.page_indicator3, this)
        binding = PageIndicator3Binding.bind(this)

        updateIndicators()
    }

    private fun updateIndicators() {
        binding.indicator1.setBackgroundResource(if (activeIndicator == 1) R.drawable.circle_active else R.drawable.circle_inactive)
        binding.indicator2.setBackgroundResource(if (activeIndicator == 2) R.drawable.circle_active else R.drawable.circle_inactive)
        binding.indicator3.setBackgroundResource(if (activeIndicator == 3) R.drawable.circle_active else R.drawable.circle_inactive)
    }

    /**
     * Stores the value and repaints at once, with no range check, so for example 0 shows no active
     * dot.
     */
    fun setActiveIndicator(indicator: Int) {
        activeIndicator = indicator
        updateIndicators()
    }
}
