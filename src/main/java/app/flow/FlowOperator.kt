/*
 * Routes values from several flows through one FlowCollector, with classId choosing the behaviour.
 * Most branches transform the value and emit it to a downstream collector held in target, using
 * captured as context. Other branches drive an Animatable, update ripples and state-layer alpha,
 * record a downstream failure, stop collection at a match, or send SharingCommand.START once.
 * target and captured are untyped and cast inside each branch, so a classId paired with the wrong
 * objects fails with ClassCastException on the first emit.
 */
package app.flow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.DefaultTweenSpec
import androidx.compose.material.ripple.RippleIndicationInstance
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import app.detail.NotebookViewModel
import app.notes2.Notebook
import app.notes2.Notebook2
import app.notes2.NotebookGroup
import app.settings.FeatureFlagViewData
import app.settings.FeatureFlagsViewModel
import app.settings.SettingsViewModel2
import app.sort.ListComparator
import app.util.toItems
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.launch

/**
 * Several flow collectors in one class; [classId] selects what [emit] does with
 * [target] and [captured].
 */
class FlowOperator(
    val classId: Int,
    val target: Any?,
    val captured: Any?
) : FlowCollector<Any?> {

    /**
     * Fixes classId to 7 and stores delegate as target and started as captured, which is the
     * layout emitAfterDelayHelper casts back to.
     */
    constructor(started: Ref.BooleanRef, delegate: FlowCollector<Any?>) : this(7, delegate, started)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // Any classId not listed below, whether 11 or any other value, falls into the final
        // string-formatting branch.
        when (classId) {
            0 -> {
                // Group entries first, then the sorted list
                val list = value as List<Any?>
                // sortedWith returns a new list, so the incoming list is left untouched; an empty
                // list emits only the group's entries.
                val items = (captured as NotebookGroup).toItems() + list.sortedWith(ListComparator(6))
                (target as FlowCollector<Any?>).emit(items)
            }
            1 -> {
                val list = value as List<Notebook2>
                // The flattened list is emitted as it comes from the captured source's flattener,
                // with no further filtering.
                val flattened = (captured as NotebookTreeSource).flattener.flatten(list)
                (target as FlowCollector<Any?>).emit(flattened)
            }
            2 -> {
                val targetValue = value as Offset
                // Here target is the animatable being driven, and nothing is emitted downstream.
                val animatable = target as Animatable<Offset, AnimationVector2D>
                // Animate only when both positions are known and the vertical position changes
                if (animatable.value.isSpecified && targetValue.isSpecified &&
                    animatable.value.y != targetValue.y
                ) {
                    (captured as CoroutineScope).launch {
                        // Launched in the captured scope so emit returns at once instead of
                        // suspending for the whole animation; a later animateTo on the same
                        // Animatable cancels this one.
                        animatable.animateTo(targetValue)
                    }
                } else {
                    // Unknown positions or a purely horizontal move jump straight to the target,
                    // e.g. (0,10) to (40,10) snaps because y is unchanged.
                    animatable.snapTo(targetValue)
                }
            }
            3 -> {
                // Everything except the captured notebook
                val notebook = captured as Notebook2
                // Matching is by id only, and every element is cast to Notebook, so a non-Notebook
                // element throws ClassCastException.
                val others = (value as List<Any?>).filter { (it as Notebook).id != notebook.id }
                (target as FlowCollector<Any?>).emit(others)
            }
            4 -> {
                // A null interaction matches none of the cases below and returns without changing
                // anything.
                val interaction = value as Interaction?
                val scope = captured as CoroutineScope
                val instance = target as RippleIndicationInstance
                // A release or cancel removes the ripple of its original press, reached through
                // interaction.press.
                when (interaction) {
                    is PressInteraction.Press -> instance.addRipple(interaction, scope)
                    is PressInteraction.Release -> instance.removeRipple(interaction.press)
                    is PressInteraction.Cancel -> instance.removeRipple(interaction.press)
                    else -> {
                        val stateLayer = instance.stateLayer
                        // Works as a stack of active hover, focus and drag interactions: exits
                        // remove their matching start by reference, and the last one left decides
                        // what is shown.
                        val interactions = stateLayer.interactions
                        // Any other interaction type returns here, before the state layer is
                        // touched.
                        when (interaction) {
                            is HoverInteraction.Enter -> interactions.add(interaction)
                            is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                            is FocusInteraction.Focus -> interactions.add(interaction)
                            is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                            is DragInteraction.Start -> interactions.add(interaction)
                            is DragInteraction.Stop -> interactions.remove(interaction.start)
                            is DragInteraction.Cancel -> interactions.remove(interaction.start)
                            else -> return
                        }
                        val newInteraction = interactions.lastOrNull()
                        // Alpha is animated only when the top interaction changes, e.g. hover
                        // enter, focus, then hover exit leaves focus on top both before and after
                        // the exit, so nothing animates.
                        if (stateLayer.currentInteraction != newInteraction) {
                            if (newInteraction != null) {
                                val rippleAlpha = stateLayer.rippleAlpha.value
                                // The alpha comes from the event just received, while the tween
                                // below comes from the top interaction; an exit that leaves
                                // another interaction on top gets 0f here.
                                val targetAlpha = when (interaction) {
                                    is HoverInteraction.Enter -> rippleAlpha.hoveredAlpha
                                    is FocusInteraction.Focus -> rippleAlpha.focusedAlpha
                                    is DragInteraction.Start -> rippleAlpha.draggedAlpha
                                    else -> 0f
                                }
                                // Focus and drag fade in over a 45 ms linear tween, and hover uses
                                // DefaultTweenSpec.
                                val incomingSpec = when (newInteraction) {
                                    is HoverInteraction.Enter -> DefaultTweenSpec
                                    is FocusInteraction.Focus -> TweenSpec<Float>(durationMillis = 45, easing = LinearEasing)
                                    is DragInteraction.Start -> TweenSpec<Float>(durationMillis = 45, easing = LinearEasing)
                                    else -> DefaultTweenSpec
                                }
                                scope.launch {
                                    stateLayer.animatedAlpha.animateTo(targetAlpha, incomingSpec)
                                }
                            } else {
                                // When the list becomes empty, the fade-out spec depends on the
                                // interaction that was showing; drag gets a 150 ms linear tween.
                                val previous = stateLayer.currentInteraction
                                val outgoingSpec = when (previous) {
                                    is HoverInteraction.Enter -> DefaultTweenSpec
                                    is FocusInteraction.Focus -> DefaultTweenSpec
                                    is DragInteraction.Start -> TweenSpec<Float>(durationMillis = 150, easing = LinearEasing)
                                    else -> DefaultTweenSpec
                                }
                                scope.launch {
                                    stateLayer.animatedAlpha.animateTo(0f, outgoingSpec)
                                }
                            }
                            // Updated after the animation is launched, so the next emit compares
                            // against the interaction now on top.
                            stateLayer.currentInteraction = newInteraction
                        }
                    }
                }
            }
            5 -> {
                // Remember the downstream failure before rethrowing it
                try {
                    (target as FlowCollector<Any?>).emit(value)
                } catch (e: Throwable) {
                    (captured as Ref.ObjectRef<Throwable?>).element = e
                    // Rethrown so collection still ends with the downstream error, while the
                    // ObjectRef keeps it for code that holds the same reference.
                    throw e
                }
            }
            6 -> {
                // Stop collecting at the first value that matches
                if ((target as suspend (Any?) -> Boolean).invoke(value)) {
                    (captured as Ref.ObjectRef<Any?>).element = value
                    // The exception carries this collector as its owner, and no values after the
                    // match are collected.
                    throw AbortFlowException(this)
                }
            }
            // Any Number is truncated to Int by toInt before the check.
            7 -> emitAfterDelayHelper((value as Number).toInt())
            8 -> {
                // Load the parent notebook, or emit null when there is none
                val notebook = value as Notebook?
                val parent = if (notebook is Notebook2 && notebook.hasParent()) {
                    (captured as NotebookViewModel).noteRepository.getNoteById(notebook.parentId).getOrNull()
                } else {
                    // Also reached when the value is null or a Notebook that is not a Notebook2.
                    null
                }
                (target as FlowCollector<Any?>).emit(parent)
            }
            9 -> {
                // An empty set always gives false.
                val isActive = (value as Set<Any?>).contains(captured as String)
                (target as FlowCollector<Any?>).emit(isActive)
            }
            10 -> {
                val enabledKeys = value as Set<Any?>
                val flags = (captured as FeatureFlagsViewModel).registry.getAll()
                // One view item is built per flag returned by getAll, enabled exactly when its key
                // is in the set, so an empty set shows every flag as disabled.
                val items = flags.map { flag ->
                    FeatureFlagViewData(flag.key, flag.title, flag.description, enabledKeys.contains(flag.key))
                }
                (target as FlowCollector<Any?>).emit(items)
            }
            else -> {
                val pair = value as Pair<*, *>
                val viewModel = captured as SettingsViewModel2
                val template = viewModel.context.getString(2131886679)
                // Only pair.second is read, as a string resource id; pair.first is ignored.
                val label = viewModel.context.getString((pair.second as Number).toInt())
                // The label is lowercased with the default locale and inserted into the template;
                // extra arguments are ignored by String.format if the template has no specifier.
                val text = String.format(template, label.lowercase(Locale.getDefault()))
                (target as FlowCollector<Any?>).emit(text)
            }
        }
    }

    /** Emits [SharingCommand.START] once, on the first positive subscriber count. */
    @Suppress("UNCHECKED_CAST")
    suspend fun emitAfterDelayHelper(count: Int) {
        // Zero or negative counts do nothing, and once the BooleanRef is true it stays true, so
        // counts 0,1,2,0,1 send START only once, at the first 1.
        if (count > 0) {
            val started = captured as Ref.BooleanRef
            if (!started.element) {
                // Set before the suspending emit, so START is not retried even if the downstream
                // emit throws.
                started.element = true
                (target as FlowCollector<Any?>).emit(SharingCommand.START)
            }
        }
    }
}
