package app.ui.state

import android.app.Activity
import app.views.EmptyState

/**
 * Runs the primary button action of [emptyState] when [action] is 0, else the secondary one.
 */
class EmptyStateCallback(
    private val emptyState: EmptyState,
    private val activity: Activity,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        // Only 0 selects the primary action. Any other value selects the secondary one, and a null
        // action does nothing.
        when (action) {
            0 -> emptyState.primaryButtonAction?.invoke(activity)
            else -> emptyState.secondaryButtonAction?.invoke(activity)
        }
    }
}
