package app.dispatch

import adapter.DelegateAdapter
import adapter.ItemDelegate
import app.migration.ui.EmptyStateFragment2
import backupitems.SectionDelegate
import backuplist.BackupListDelegate
import nl.prinelia.notes.backup.BackupsActivity
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity
import reorder.SelectionState

/**
 * Moved out of LambdaDispatcher.kt: the kinds whose classes are not in the tree (the logbook viewer
 * activity, the migration's empty-state fragment, the reorder list's SelectionState, the backup
 * list's delegate adapter). Nothing in the project creates LambdaDispatcher with these kinds.
 */
private fun LambdaDispatcher.invokeMissingKinds(): Any {
        when (kind) {
            0 -> {
                val activity = target as LogbookViewerActivity
                activity.finish()
                return Unit
            }
            1 -> {
                val fragment = target as EmptyStateFragment2
                return fragment.requireActivity()
            }
            9 -> {
                val state = target as SelectionState
                // onMove only runs when the indices differ, so a drop at the starting position
                // causes no move.
                if (state.fromIndex != state.toIndex) {
                    state.onMove(state.fromIndex!!, state.toIndex!!)
                }
                // The drag state is reset after every drop, whether or not an item moved.
                state.draggedItem.value = null
                state.dragOffset.value = 0.0f
                return Unit
            }
            11 -> {
                val activity = target as BackupsActivity
                val viewModel = activity.viewModel
                val delegates = listOf<ItemDelegate>(BackupListDelegate(viewModel), SectionDelegate(0), SectionDelegate(1))
                return DelegateAdapter(delegates, 1)
            }
            else -> return Unit
        }
}
