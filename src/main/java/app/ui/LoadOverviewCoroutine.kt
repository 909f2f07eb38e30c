package app.ui

import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The sync issues overview's load, as [ViewModel] starts it: the notebooks and then the notes
 * with issues go into the state as one list, no issues as the empty state, a failure as the error.
 */
class LoadOverviewCoroutine(private val viewModel: ViewModel, completion: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private val body: suspend CoroutineScope.() -> Unit = {
        val notebooks = viewModel.cache.findNotebooksWithIssues()
        val notes = viewModel.store.findNotesWithIssues()
        val error = notebooks.exceptionOrNull() ?: notes.exceptionOrNull()
        val issues = notebooks.getOrDefault(emptyList()) + notes.getOrDefault(emptyList())
        viewModel.state.value = when {
            error != null -> ErrorResource(error)
            issues.isEmpty() -> EmptyResource(null)
            else -> ContentResource(issues)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? =
        (body as Function2<CoroutineScope, Continuation<Unit>, Any?>).invoke(scope, continuation)
}
