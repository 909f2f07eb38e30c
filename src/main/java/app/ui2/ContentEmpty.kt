package app.ui2

/**
 * Content state while loading: nothing to show yet.
 */
object ContentEmpty : ContentState()
