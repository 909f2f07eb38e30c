package app.webdav.setup

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import webdav.WebDavInput

/**
 * Setup screen body: three text fields, a row with the test and confirm buttons, an optional
 * result message and a save-and-exit text. The buttons' enabled flags and the message both follow
 * state.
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
        // Mask 0x5b keeps bits 0, 1, 3, 4 and 6. It must equal 18 (bits 1 and 4), so 2|16 passes
        // but 4|16 = 20 does not.
        if (changed and 0x5b == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Body in WebDavSetupContent.internal.kt: the inlined Column and Row need Compose internals.
            setupBody(paddingValues, composer)
        }
    }
}
