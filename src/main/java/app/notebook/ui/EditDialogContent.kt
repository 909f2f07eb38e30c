package app.notebook.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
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
        parentState.value?.let { Text(text = it.title) }
    }
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
        keyboardController?.show()
    }
}
