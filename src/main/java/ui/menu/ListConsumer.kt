package ui.menu

/** List callbacks that ignore what they receive. */
internal val noOpListConsumer: (List<Any?>) -> Unit = {}

/**
 * Has the same empty body as noOpListConsumer.
 */
internal val noOpListCallback: (List<Any?>) -> Unit = {}
