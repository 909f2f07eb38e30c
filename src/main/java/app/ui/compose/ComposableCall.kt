package app.ui.compose

/**
 * [lambda], a composable lambda, as the function type [F] that the Compose compiler gives it (its
 * parameters, then the composer and the changed flags). A plain `as` to a function type checks the
 * arity through the first FunctionN that the object implements, and a composable lambda implements
 * all of them from Function2 on, so that check fails for any other arity; this cast leaves the
 * check to the JVM.
 */
@Suppress("UNCHECKED_CAST")
fun <F> composableCall(lambda: Any): F = lambda as F
