package app.interaction

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer

/** A new interaction source, kept as the composer's remembered value of the current slot. */
fun createRememberedInteractionSource(composer: Composer): MutableInteractionSource =
    MutableInteractionSource().also { composer.updateRememberedValue(it) }
