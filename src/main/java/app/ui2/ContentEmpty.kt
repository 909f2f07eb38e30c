package app.ui2

/**
 * Content is being loaded: nothing to show yet.
 */
object ContentEmpty : ContentState()
