/*
 * Click handler for the conflict screen: action 0 closes the activity, and any other value
 * launches ResolveConflict in the view model's coroutine scope, returning at once.
 */
package app.conflict2

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class ConflictActivityAction(
    private val activity: ResolveConflictActivity,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> activity.finish()
            else -> {
                val viewModel = activity.viewModel
                viewModel.viewModelScope.launch { ResolveConflict(viewModel)() }
            }
        }
    }
}
