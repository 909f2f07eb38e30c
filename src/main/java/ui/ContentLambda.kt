/*
 * Implements three composable lambdas in one class, with variant choosing the branch in invoke.
 * The Role constructor takes variant 0 or 1 and builds an interaction modifier: 0 gives a
 * selectable modifier, and 1 gives a two-state triStateToggleable modifier wrapped in inspector
 * markers. The TextFieldColors constructor always sets variant 2, which passes the call to
 * labelColorContent. config and target hold different types per constructor, so the casts in
 * invoke only hold for the constructor and variant combinations those constructors set up.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package ui

import androidx.compose.foundation.Indication
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.triStateToggleable
import androidx.compose.material.TextFieldColors
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.InspectableModifier
import androidx.compose.ui.platform.NoInspectorInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import kotlin.jvm.internal.Lambda

/**
 * Shared body of three composable lambdas, picked by [variant]: 0 and 1 build a modifier,
 * any other value resolves a state-dependent value.
 */
class ContentLambda : Lambda<Any?>, Function3<Any?, Any?, Any?, Any?> {
    val variant: Int
    /**
     * Holds a Role for variants 0 and 1, and TextFieldColors for variant 2.
     */
    val config: Any?
    val isOn: Boolean
    val isActive: Boolean
    /**
     * Holds the click callback for variants 0 and 1, and the MutableInteractionSource for variant
     * 2.
     */
    val target: Any?

    constructor(settings: TextFieldColors, isOn: Boolean, isActive: Boolean, source: MutableInteractionSource) : super(3) {
        variant = 2
        config = settings
        this.isOn = isOn
        this.isActive = isActive
        target = source
    }

    /**
     * The variant must be 0 or 1 here. Any other value selects the branch that casts config to
     * DefaultTextFieldColors and target to InteractionSource.
     */
    constructor(isOn: Boolean, isActive: Boolean, option: Role, callback: Function<*>, variant: Int) : super(3) {
        this.variant = variant
        this.isOn = isOn
        this.isActive = isActive
        config = option
        target = callback
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // In variants 0 and 1, only p2, the Composer, is read.
        when (variant) {
            0 -> {
                val composer = p2 as Composer
                // Two groups are opened here. The inner one is closed right after the remembered
                // value and the outer one before returning, so the start and end calls must stay
                // paired.
                composer.startReplaceableGroup(-2124609672); composer.startReplaceableGroup(-492369756)
                val remembered = composer.rememberedValue()
                // rememberedValue returns Composer.Empty on first composition. A new source is
                // then stored, so later recompositions reuse the same MutableInteractionSource.
                val source = if (remembered === Composer.Empty) MutableInteractionSource().also { composer.updateRememberedValue(it) } else remembered
                composer.endReplaceableGroup()
                val indication = composer.consume(LocalIndication) as Indication
                val modifier = Modifier.selectable(
                    isOn,
                    source as MutableInteractionSource,
                    indication,
                    isActive,
                    config as Role,
                    target as () -> Unit
                )
                composer.endReplaceableGroup()
                return modifier
            }
            1 -> {
                val composer = p2 as Composer
                composer.startReplaceableGroup(290332169); composer.startReplaceableGroup(-492369756)
                val remembered = composer.rememberedValue()
                val source = if (remembered === Composer.Empty) MutableInteractionSource().also { composer.updateRememberedValue(it) } else remembered
                composer.endReplaceableGroup()
                val indication = composer.consume(LocalIndication) as Indication
                // Only On or Off is produced, never Indeterminate. For example, isOn true gives
                // On, and a click calls the callback with false.
                val state = if (isOn) ToggleableState.On else ToggleableState.Off
                // Clicking passes the opposite of the current value on.
                val onClick = NegatedInvokeLambda(target as (Boolean) -> Unit, isOn, 0)
                val inner = Modifier.triStateToggleable(state, source as MutableInteractionSource, indication, isActive, config as Role, onClick)
                val wrapper = InspectableModifier(NoInspectorInfo)
                // The toggle modifier sits between the wrapper and its end marker, both built with
                // NoInspectorInfo.
                val modifier = wrapper.then(inner).then(wrapper.end)
                composer.endReplaceableGroup()
                return modifier
            }
            else -> {
                // Moved to ContentLambda.internal.kt (reads private fields of the library's
                // DefaultTextFieldColors).
                return labelColorContent(p1, p2)
            }
        }
    }
}
