/*
 * Finishes the activity on each conflictResolved emission; the collect never returns, hence the
 * Nothing type.
 */
package app.conflict2

import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity

class SyncFlowObserver(private val activity: ResolveConflictActivity) {
    suspend operator fun invoke(): Nothing {
        activity.viewModel.conflictResolved.collect { activity.finish() }
    }
}
