package app.common

/**
 * Marks a [LazyValue] whose initializer has not run yet.
 */
internal object UninitializedValue
