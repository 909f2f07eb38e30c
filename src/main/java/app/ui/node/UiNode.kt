package app.ui.node

/**
 * A node of the UI tree that a UiUtils resolver may accept and resolve.
 */
interface UiNode
