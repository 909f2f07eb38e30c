package app.ui.common

import app.notes2.Notebook
import app.notes2.UserNotebook
import kotlinx.coroutines.flow.Flow

/**
 * What a picker in a dialog offers.
 */
sealed class PromptInfo {
    /** Picking the parent of [notebook] (null for a new one) from [choices]; the notebook itself is no choice. */
    data class Parent(val choices: Flow<List<Notebook>>, val notebook: UserNotebook?) : PromptInfo()
}
