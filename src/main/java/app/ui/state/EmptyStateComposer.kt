/*
 * Stores the arguments of one deferred composable call and replays it with a Composer: kind 0
 * calls EmptyStateView, kind 1 calls NotesList and any other kind calls ServiceInfo. first and
 * second are typed Any and cast in invoke, so they must match the chosen kind.
 */
package app.ui.state

import android.app.Activity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.notes.list.NotesListViewData
import app.views.EmptyState
import app.ui.notes.EmptyStateView
import app.ui.notes.NotesList
import app.ui.service.ServiceInfo

/**
 * Recomposes one of three composables, chosen by [kind].
 */
class EmptyStateComposer(
    private val modifier: Modifier,
    private val first: Any,
    private val second: Any,
    private val changedOrValue: Int,
    private val defaultsOrChanged: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {

    /**
     * Always builds the ServiceInfo case, with the two strings in first and second and value in
     * changedOrValue.
     */
    constructor(
        modifier: Modifier,
        value: Int,
        serviceName: String,
        description: String,
        changed: Int
    ) : this(modifier, serviceName, description, value, changed, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is unused. Kinds 0 and 1 pass changedOrValue as the mask and
        // defaultsOrChanged as defaults, while ServiceInfo takes changedOrValue as a value and
        // defaultsOrChanged as its mask.
        when (kind) {
            0 -> EmptyStateView(
                modifier,
                first as EmptyState,
                second as Activity,
                composer,
                updateChangedFlags(changedOrValue or 1),
                defaultsOrChanged
            )
            1 -> NotesList(
                modifier,
                first as NotesListViewData,
                second as (Any?) -> Unit,
                composer,
                updateChangedFlags(changedOrValue or 1),
                defaultsOrChanged
            )
            else -> ServiceInfo(
                modifier,
                changedOrValue,
                first as String,
                second as String,
                composer,
                updateChangedFlags(defaultsOrChanged or 1)
            )
        }
    }
}
