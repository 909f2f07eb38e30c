package app.state

/**
 * Holds the state of a composition scope.
 */
interface ComposeStateHolder
