package app.notebook.model

import androidx.annotation.StringRes
import app.notes2.Notebook
import app.notes2.Notebook2
import app.ui.common.PromptInfo

/**
 * The create/edit notebook dialog: [notebook] is null for a new notebook, [parent] is the parent
 * chosen at the start and [parentPickerInfo] what the parent can be picked from.
 */
data class EditDialogViewData(
    val notebook: Notebook2?,
    val parent: Notebook?,
    val parentPickerInfo: PromptInfo,
    @StringRes val dialogTitle: Int,
    @StringRes val submitTitle: Int,
    /** Why the last save failed (a string id), 0 while none did. */
    @StringRes val onSaveResultTextResId: Int = 0,
)
