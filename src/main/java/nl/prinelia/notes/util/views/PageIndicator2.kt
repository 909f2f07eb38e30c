/*
 * Shows two dots and gives the active drawable to the one matching activeIndicator and the
 * inactive drawable to the other. The count is one-based and starts at 1. Any value other than 1
 * or 2 leaves both dots inactive.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.common.PageIndicator2Binding
import nl.prinelia.notes.R

/**
 * Indicator for two pages.
 */
class PageIndicator2(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs) {
    private val binding: PageIndicator2Binding
    private var activeIndicator = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.page_indicator2, this)
        binding = PageIndicator2Binding.bind(this)

        updateIndicators()
    }

    private fun updateIndicators() {
        binding.indicator1.setBackgroundResource(if (activeIndicator == 1) R.drawable.circle_active else R.drawable.circle_inactive)
        binding.indicator2.setBackgroundResource(if (activeIndicator == 2) R.drawable.circle_active else R.drawable.circle_inactive)
    }

    /**
     * Redraws at once; there is no range check.
     */
    fun setActiveIndicator(indicator: Int) {
        activeIndicator = indicator
        updateIndicators()
    }
}
