package app.webdav.setup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.ui.compose.composableCall

/**
 * Button label content; [kind] 0 shows the test connection label, any other kind the string resource label.
 */
class ConnectButtonContent(val kind: Int) : (RowScope, Composer, Int) -> Unit {
    /**
     * Both branches share the same guard; they differ only in the label text and in the value
     * passed after composer (6 for the literal, 0 for the resource text).
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        int: Int
    ) {
        when (kind) {
            0 -> {
                // Mask 0x51 keeps bits 0, 4 and 6. The test holds only when bit 4 is set and bits
                // 0 and 6 are clear: 16 or 48 pass, 17 and 80 do not. skipping is read only in that
                // case.
                if (int and 0x51 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composableCall<Function3<String, Composer, Int, Unit>>(labelText).invoke("Test connection", composer, 6)
                }
            }

            else -> {
                // Same guard as kind 0, so the skip rule stays identical for both labels.
                if (int and 0x51 == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composableCall<Function3<Int, Composer, Int, Unit>>(resourceLabelText).invoke(2131886725, composer, 0)
                }
            }
        }
    }

    /**
     * Shared instances for kinds 0 and 1. Any kind other than 0 takes the resource label branch.
     */
    companion object {
        @JvmField
        val TEST_CONNECTION_LABEL = ConnectButtonContent(0)

        @JvmField
        val RESOURCE_LABEL = ConnectButtonContent(1)
    }
}

private val labelText: @Composable (String) -> Unit = { Text(it) }

private val resourceLabelText: @Composable (Int) -> Unit = { Text(stringResource(it)) }
