/*
 * Draws the body of the create or edit notebook dialog from EditDialogViewData and caller-owned
 * state. The text field writes each edit into textState, and the parent picker writes the chosen
 * notebook into parentState. The Done key hides the keyboard and passes both states to
 * UiUtils.saveNotebook with onSave. When a save has failed, its message is shown in the error
 * colour. When the dialog enters composition, the title field requests focus and the keyboard is
 * shown.
 */
package app.notebook.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.foundation.layout.Box
import app.ui.common.PromptInfo
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import app.notebook.model.EditDialogViewData
import app.notes2.Notebook
import app.notes2.NotebookId
import app.ui.common.UiUtils

/**
 * The notebook dialog's body: the title field, focused with the keyboard shown when the dialog
 * opens, and the parent the notebook goes under. Done on the keyboard saves like the OK button.
 */
@Composable
fun EditDialogContent(
    viewData: EditDialogViewData,
    focusRequester: FocusRequester,
    keyboardController: SoftwareKeyboardController?,
    textState: MutableState<TextFieldValue>,
    onSave: (NotebookId, String, Notebook?) -> Unit,
    parentState: MutableState<Notebook?>,
) {
    Column {
        OutlinedTextField(
            value = textState.value,
            onValueChange = { textState.value = it },
            modifier = Modifier.focusRequester(focusRequester),
            label = { Text(text = stringResource(viewData.dialogTitle)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                keyboardController?.hide()
                UiUtils.saveNotebook(onSave, viewData, textState, parentState)
            })
        )
        ParentPicker(viewData, parentState)
        // 0 means no save has failed, and stringResource must not be given 0.
        if (viewData.onSaveResultTextResId != 0) {
            Text(text = stringResource(viewData.onSaveResultTextResId), color = MaterialTheme.colors.error)
        }
    }
    // Keyed on focusRequester, this runs when the dialog first composes rather than on every
    // recomposition. A new requester runs it again.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}

/** The parent the notebook goes under; a tap lists the notebooks it can go under (not itself). */
@Composable
private fun ParentPicker(viewData: EditDialogViewData, parentState: MutableState<Notebook?>) {
    // The cast throws ClassCastException when parentPickerInfo is any other kind of PromptInfo.
    val info = viewData.parentPickerInfo as PromptInfo.Parent
    // The menu starts with no choices until the flow emits. For a new notebook, info.notebook is
    // null, so every choice is kept.
    val choices = info.choices.collectAsState(emptyList()).value.filter { it.id != info.notebook?.id }
    // The remembered flag starts false, so the menu opens only after a tap.
    val expanded = remember { mutableStateOf(false) }
    Box {
        // With no parent chosen, the button shows an empty label.
        TextButton(onClick = { expanded.value = true }) { Text(text = parentState.value?.title ?: "") }
        DropdownMenu(expanded = expanded.value, onDismissRequest = { expanded.value = false }) {
            // A pick stores the notebook in parentState and closes the menu.
            choices.forEach { choice ->
                DropdownMenuItem(onClick = { parentState.value = choice; expanded.value = false }) { Text(text = choice.title) }
            }
        }
    }
}
