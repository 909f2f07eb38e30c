package app.delegates

/**
 * A [Lazy] in the given thread-safety [mode] whose untyped [initializer] result is taken as [T].
 */
@Suppress("UNCHECKED_CAST")
fun <T> createLazyValue(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<T> =
    lazy(mode) { initializer() as T }
