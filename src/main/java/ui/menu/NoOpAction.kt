package ui.menu

/** Callbacks that do nothing. */
internal val noOpAction: () -> Unit = {}

/**
 * These values are separate from noOpAction but have the same empty body.
 */
internal val noOpClick: () -> Unit = {}

internal val noOpDismiss: () -> Unit = {}
