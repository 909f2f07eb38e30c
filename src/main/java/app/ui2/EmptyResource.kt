package app.ui2

import app.views.EmptyState

/**
 * ContentState variant for an empty result, with an optional EmptyState.
 */
data class EmptyResource(
    val emptyState: EmptyState?,
) : ContentState()
