/*
 * Turns a target object and an integer kind into a one-argument callback, casting the target and
 * the argument to whatever that kind expects before acting.
 */
package app.notes.ui

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.notes2.InsertResult
import kotlinx.coroutines.launch

internal class ClickHandlerRef(private val target: Any, private val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            // Kind 0 expects an InsertResult argument and hands its unwrapped value to the
            // launched coroutine.
            0 -> (target as NotebookViewModel).run { viewModelScope.launch { NotebookInfoCoroutine(this@run, (p1 as InsertResult).value) } }
            in 1..26 -> (target as NotesActionMenu).run { onActionItemClick(p1 as String) }
            else -> (target as CloudViewModel).run { lifecycleScope.launch { WipeAccountJob(p1 as AccountType, this@run) } }
        }
    }
}
