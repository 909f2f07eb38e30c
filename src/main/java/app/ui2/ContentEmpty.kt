package app.ui2

/**
 * Content state while loading: nothing to show yet; screens draw a progress indicator.
 */
object ContentEmpty : ContentState()
