/*
 * Renders the WebDAV setup form in a padded, scrolling column with three text fields, test and
 * confirm buttons, an optional result panel and a save-and-exit link. Each field is backed by a
 * MutableState held by WebDavSetupContent. Edits go through FieldChangeListener, which writes the
 * new value and then calls onInputChanged. Both buttons pass the same WebDavInput snapshot to
 * testConnection or confirm, and the SetupState given at construction picks the enabled button and
 * the panel text.
 */
package app.webdav.setup

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import nl.prinelia.notes.R
import webdav.Idle
import webdav.WebDavInput
import app.ui.compose.composableCall

/**
 * Holds the callbacks, the three field states and one SetupState; since state is a val, a new
 * state value reaches the screen only through a new instance.
 */
class WebDavSetupContent(
    val onInputChanged: () -> Unit,
    val state: SetupState,
    val saveAndExit: () -> Unit,
    val baseUrl: MutableState<TextFieldValue>,
    val username: MutableState<TextFieldValue>,
    val password: MutableState<TextFieldValue>,
    val testConnection: (WebDavInput) -> Unit,
    val confirm: (WebDavInput) -> Unit
) : (PaddingValues, Composer, Int) -> Unit {
    override fun invoke(
        paddingValues: PaddingValues,
        composer: Composer,
        integer: Int
    ) {
        // When bits 1 to 3 (0xe) are clear, one of them is filled in from changed(paddingValues): 4 if
        // it returns true, else 2. For example, an incoming 16 becomes 20 or 18.
        val changed = if (integer and 0xe == 0) {
            integer or (if (composer.changed(paddingValues)) 4 else 2)
        } else {
            integer
        }
        // Mask 0x5b keeps bits 0, 1, 3, 4 and 6, and skipping is possible only when exactly 18
        // remains. An incoming 16 with unchanged padding becomes 18 and may skip, while 20 masks
        // to 16 and always runs the body.
        if (changed and 0x5b == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The body is written on the public Compose API (the decompiled one stays in
            // WebDavSetupContent.internal.kt) and called with the composer given here.
            @Suppress("UNCHECKED_CAST")
            composableCall<Function4<PaddingValues, WebDavSetupContent, Composer, Int, Unit>>(setupBodyCall)
                .invoke(paddingValues, this, composer, 0)
        }
    }
}

/**
 * Wraps SetupBody as a composable lambda value, so invoke can run it through composableCall with
 * its own composer and 0 as the flags.
 */
private val setupBodyCall: @Composable (PaddingValues, WebDavSetupContent) -> Unit =
    { paddingValues, content -> SetupBody(paddingValues, content) }

@Suppress("UNCHECKED_CAST")
@Composable
private fun SetupBody(paddingValues: PaddingValues, content: WebDavSetupContent) {
    // A snapshot of the three fields; both buttons hand on this same input.
    val input = WebDavInput(content.baseUrl.value.text, content.username.value.text, content.password.value.text)
    // Read once, so the button states and the result panel all use the same value.
    val state = content.state
    // Scaffold padding comes first and 16 dp of inner padding second; the column scrolls, so the
    // whole form stays reachable on short screens.
    Column(Modifier.padding(paddingValues).padding(16.dp).verticalScroll(rememberScrollState())) {
        Text(stringResource(R.string.setup_info), Modifier.padding(bottom = 16.dp))
        // A new FieldChangeListener is built on each composition, each one tied to the state it
        // writes.
        TextField(content.baseUrl.value, FieldChangeListener(content.onInputChanged, content.baseUrl, 0),
            Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.setup_base_url)) })
        TextField(content.username.value, FieldChangeListener(content.onInputChanged, content.username, 1),
            Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.setup_username)) })
        // Only the display is masked; the password state and the WebDavInput still hold the plain
        // text.
        TextField(content.password.value, FieldChangeListener(content.onInputChanged, content.password, 2),
            Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.setup_password)) },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
        Spacer(Modifier.height(16.dp))
        // Test is enabled unless the last test succeeded, and confirm only when it did.
        Row {
            // TEST_CONNECTION_LABEL shows the fixed text "Test connection", while RESOURCE_LABEL
            // below shows a string resource.
            Button({ content.testConnection(input) }, enabled = state != SetupSucceeded,
                content = ConnectButtonContent.TEST_CONNECTION_LABEL as @Composable RowScope.() -> Unit)
            Spacer(Modifier.width(16.dp))
            Button({ content.confirm(input) }, enabled = state == SetupSucceeded,
                content = ConnectButtonContent.RESOURCE_LABEL as @Composable RowScope.() -> Unit)
        }
        // Idle shows nothing; a failure shows its own message, any other state the success text.
        if (state != Idle) {
            // Message and color use the same SetupFailed check, so failure text always appears in
            // the error color, and the border below shares that color.
            val message = if (state is SetupFailed) state.message else stringResource(R.string.setup_test_succesful)
            val color = colorResource(if (state is SetupFailed) R.color.setup_error else R.color.setup_succesful)
            Spacer(Modifier.height(16.dp))
            Text(message, Modifier.fillMaxWidth().border(1.dp, color).padding(8.dp), color = color)
        }
        Spacer(Modifier.height(16.dp))
        // Save and exit stays clickable whatever the test state, unlike the confirm button.
        Text(stringResource(R.string.setup_save_and_exit), Modifier.clickable(onClick = content.saveAndExit),
            color = colorResource(R.color.text_link))
    }
}
