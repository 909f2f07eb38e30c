/*
 * Switches between a content child at index 0 and an EmptyView at index 1 that shows loading,
 * empty and error states. If inflation does not leave an EmptyView as the second child, one is
 * created and appended, and the emptyView property then reads index 1. The public
 * setDisplayedChild is blocked. Callers use the show methods, which call the parent's switching
 * directly and then set the EmptyView's state.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import androidx.core.view.isVisible
import util.NotesUtils
import app.views.EmptyState
import app.ui2.CloudClient
import nl.prinelia.notes.R
import nl.prinelia.notes.monetization.ProVersionRequiredException
import nl.prinelia.notes.util.io.ConnectionException

/**
 * Container view which displays content or loading or empty view.
 */
class ContentView(context: Context, attrs: AttributeSet?)
    : ViewSwitcher(context, attrs) {
    private val emptyView by lazy { getChildAt(1) as EmptyView }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val hasEmptyView = (childCount == 2) && (getChildAt(1) is EmptyView)
        check(childCount <= 2 || !hasEmptyView) { "ContentView should have only one child" }
        // A layout that declares only the content child gets a full-size EmptyView appended after
        // it, at index 1.
        if (!hasEmptyView) {
            val view = EmptyView(context)
            view.id = R.id.emptyView
            view.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            addView(view)
        }
    }

    /**
     * Throws IllegalStateException for any index; the show methods switch through super instead.
     */
    override fun setDisplayedChild(whichChild: Int) {
        error("Use one of the show() methods")
    }

    fun setActivityIntentFactory(activityIntentFactory: CloudClient) {
        emptyView.activityIntentFactory = activityIntentFactory
    }

    fun showLoading() {
        super.setDisplayedChild(1)
        emptyView.setLoading(true)
    }

    /**
     * Loading is cleared before switching to content, so the EmptyView's progress is already off
     * the next time it is shown.
     */
    fun showContent() {
        emptyView.setLoading(false)
        super.setDisplayedChild(0)
    }

    fun showEmpty(state: EmptyState?) {
        super.setDisplayedChild(1)
        emptyView.showState(state)
    }

    fun showError(error: Throwable) {
        super.setDisplayedChild(1)
        emptyView.setLoading(false)
        // Forced visible because showEmpty(null) may have hidden the EmptyView.
        emptyView.isVisible = true

        when (error) {
            is ProVersionRequiredException -> {
                // Reads activityIntentFactory, so setActivityIntentFactory must have run first or
                // the lateinit read throws.
                emptyView.showState(NotesUtils.createEmptyState(emptyView.activityIntentFactory))
            }
            is ConnectionException -> {
                emptyView.binding.run {
                    emptyTitle.setText(R.string.error_networkTitle)
                    emptyMessage.isVisible = false
                    emptyButton.isVisible = false
                }
            }
            else -> {
                emptyView.binding.run {
                    emptyTitle.setText(R.string.error_genericTitle)
                    emptyMessage.isVisible = false
                    emptyButton.isVisible = false
                }
            }
        }
    }
}
