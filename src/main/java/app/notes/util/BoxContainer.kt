package app.notes.util

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.ui.compose.composableCall

/** An empty Box taking [modifier], drawn with the composer a decompiled caller was given. */
@Suppress("UNCHECKED_CAST", "UnusedReceiverParameter")
fun ComposeHelpers.BoxContainer(composer: Composer, modifier: Modifier) {
    composableCall<Function3<Modifier, Composer, Int, Unit>>(boxCall).invoke(modifier, composer, 0)
}

private val boxCall: @Composable (Modifier) -> Unit = { Box(it) }
