/*
 * A three-argument callback that launches saveNotebookCoroutine in the target's view model scope
 * and unwraps the InsertResult into the id argument.
 */
package app.notes.ui

import androidx.lifecycle.viewModelScope
import app.notes2.InsertResult
import app.notes2.Notebook
import kotlinx.coroutines.launch

internal class SaveNotebookRef(private val target: NotebookViewModel) : Function3<InsertResult, String, Notebook, Unit> {
    override fun invoke(p1: InsertResult, p2: String, p3: Notebook) {
        target.viewModelScope.launch { target.saveNotebookCoroutine(p1.value, p2, p3) }
    }
}
