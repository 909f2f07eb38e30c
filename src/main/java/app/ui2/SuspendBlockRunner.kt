/*
 * Adapts a suspend block to a scope-taking function type, ignoring the scope.
 */
package app.ui2

import kotlinx.coroutines.CoroutineScope

class SuspendBlockRunner(
    val block: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
