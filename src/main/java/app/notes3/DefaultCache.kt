package app.notes3

/**
 * A helper whose role is picked by [kind].
 */
class DefaultCache(val kind: Int)
