package app.ui.common

import app.notes2.Notebook
import app.notes2.UserNotebook
import kotlinx.coroutines.flow.Flow

/**
 * What a picker in a dialog offers.
 */
sealed class PromptInfo {
    /** The parents [notebook] can be moved under: [choices] without [notebook] itself. */
    data class Parent(val choices: Flow<List<Notebook>>, val notebook: UserNotebook?) : PromptInfo()
}
