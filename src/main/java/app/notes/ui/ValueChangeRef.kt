/*
 * A two-argument callback switched by kind. Kinds 0 and 1 launch DeleteNotebookCoroutine in the
 * view model scope with the unwrapped InsertResult and a DeleteOption, then return Unit. Any other
 * kind returns whatever releasePull gives for the target and the first argument.
 */
package app.notes.ui

import androidx.lifecycle.viewModelScope
import app.notes2.InsertResult
import kotlinx.coroutines.launch

internal class ValueChangeRef(private val target: Any, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        return when (kind) {
            0, 1 -> {
                (target as NotebookViewModel).run { viewModelScope.launch { DeleteNotebookCoroutine(this@run, (p1 as InsertResult).value, p2 as DeleteOption) } }
                Unit
            }
            else -> {
                // Moved to ValueChangeRef.internal.kt (private members of the library's
                // PullRefreshState).
                releasePull(target, p1)
            }
        }
    }
}
