package app.ui2

/**
 * What a screen area shows: [ContentResource], [EmptyResource] or [ErrorResource].
 */
abstract class ContentState
