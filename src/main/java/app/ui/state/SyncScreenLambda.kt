/*
 * Renders one of six Compose UI fragments chosen by kind; each gets its scope or state as p1, the
 * composer as p2 and change flags as p3, while first, second and third hold values captured when
 * the lambda was built. Kind 0 switches on a content state to show loaded content, an empty or
 * error screen, or a centred spinner. Kinds 1, 2 and 4 build an option list, an expandable list
 * item and a picture menu. Kind 3 caches click callbacks for an account row, and every other kind
 * lays out a conflict header above a note body. The skip checks return early only when the flags
 * mark inputs as unchanged and the composer is skipping.
 */
package app.ui.state

import feature.cloudaccounts.ui.CloudAccountViewData
import accountsheet.AccountSelectionSheet
import android.app.Activity
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.work.Containers
import animation.AnimatedVisibilityScope
import callbacks.CallbackLambda
import chooser.ChooserLambda
import composable.ComposableLambdas
import conflict.ConflictSide
import coroutines.CoroutineScope
import app.views.EmptyState
import handlers.HandlerLambda
import app.notes.util.ComposeHelpers
import items.ActionLambda
import items.ItemContentLambda
import kotlin.jvm.internal.Ref
import layout.Arrangements
import layout.ColumnLayout
import layout.ScaffoldScope
import lazylist.LazyItemScope
import listeners.ListenerLambda
import material.DrawerState
import material.MenuItems
import material.ProgressIndicator
import measure.Layouts
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.sync.presentation.ResolveConflictActivity
import nl.prinelia.notes.util.io.ConnectionException
import node.UiNodeCompanion
import notebody.NoteBody
import notebody.ParsedBody
import notes.NoteVersion
import options.OptionLists
import outline.Outlines
import app.media.Picture
import picturemenu.PictureMenuAction
import picturemenu.PictureMenuItems
import rendering.BodyRenderer
import runtime.Applier
import runtime.Composables
import runtime.Composer
import runtime.ComposerCompanion
import runtime.ComposerImpl
import runtime.MutableState
import runtime.SkippableUpdater
import runtime.State
import selection.ChooserState
import time.Timestamp
import ui.Alignments
import ui.Modifier
import ui.ModifierCompanion
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import app.ui2.ErrorResource

/**
 * Composable lambda bodies; [kind] selects which one runs and how the captured values are used.
 */
class SyncScreenLambda(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * The casts of p1..p3 and of the captured values assume the kind matches what was captured; a
     * mismatched combination fails with ClassCastException at the first cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Every modifier this method builds from scratch starts from this base, in kinds 1, 2 and
        // the final branch.
        val modifier = ModifierCompanion.INSTANCE
        // Any kind outside 0 to 4 falls to the conflict layout in the else branch, so that branch
        // is also the default.
        when (kind) {
            0 -> {
                val resource = p1 as ContentState
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                var dirty = changed
                // When the low bits 0xe are clear, the caller did not say whether resource
                // changed, so the composer compares it: 4 marks changed and 2 marks unchanged,
                // e.g. changed = 16 with an equal resource gives dirty = 18.
                if ((changed and 0xe) == 0) {
                    dirty = changed or (if (composer.changed(resource)) 4 else 2)
                }
                // Masking with 0x5b keeps the resource bits and the other tracked bits; only the
                // exact value 18 (unchanged resource, bit 0x10 set, the rest clear) allows
                // skipping, so dirty = 18 skips and dirty = 20 recomposes.
                if ((dirty and 0x5b) == 18) {
                    if (composer.skipping) {
                        composer.skipToGroupEnd()
                        return Unit
                    }
                }
                // Loaded content goes to the captured first lambda with flag 0, which gives it no
                // change information, so it decides for itself whether to skip.
                if (resource is ContentResource) {
                    composer.startReplaceGroup(-271901413)
                    (first as Function3<Any?, Any?, Any?, Any?>).invoke(resource.content, composer, 0)
                    composer.end(false)
                } else {
                    // Activity is read as nullable but forced with !! in the empty and error
                    // branches, so a null third throws NullPointerException there, while the
                    // content and loading branches never touch it.
                    val activity = third as Activity?
                    if (resource is EmptyResource) {
                        composer.startReplaceGroup(-271788573)
                        val state = resource.emptyState
                        // An empty resource without an empty state still opens and closes its
                        // group but draws nothing.
                        if (state != null) {
                            ComposeHelpers.EmptyStateScreen(second as Modifier, state, activity!!, composer, 512, 0)
                        }
                        composer.end(false)
                    } else if (resource is ErrorResource) {
                        composer.startReplaceGroup(-271440350)
                        val error = resource.error
                        // Only ConnectionException maps to the not-connected title; every other
                        // error, including null, gets the generic message.
                        val state = if (error is ConnectionException) {
                            EmptyState(ResourceText(R.string.err_not_connected_title))
                        } else {
                            EmptyState(ResourceText(R.string.err_message_generic))
                        }
                        ComposeHelpers.EmptyStateScreen(second as Modifier, state, activity!!, composer, 512, 0)
                        composer.end(false)
                    } else {
                        // A resource that is none of the four handled types still has its group
                        // opened and closed before the throw, so the group stack stays balanced
                        // when the exception leaves.
                        if (resource !is ContentEmpty) {
                            composer.startReplaceGroup(406869832)
                            composer.end(false)
                            throw NoWhenBranchMatchedException()
                        }
                        // Centered progress indicator in a column layout
                        composer.startReplaceGroup(-271179175)
                        val horizontalAlignment = Alignments.CenterHorizontally
                        val verticalArrangement = Arrangements.Center
                        // These two nested groups and the reusable node opened below are all
                        // closed together by endColumn, so steps cannot be removed or reordered
                        // without unbalancing the composer.
                        composer.startReplaceGroup(-483455358)
                        val measurePolicy = ColumnLayout.columnMeasurePolicy(verticalArrangement, horizontalAlignment, composer)
                        composer.startReplaceGroup(-1323940314)
                        val compositeKeyHash = composer.compoundKeyHash
                        val localMap = composer.currentCompositionLocalMap
                        val factory = UiNodeCompanion.Constructor
                        val materializer = Layouts.materializerOf(second as Modifier)
                        // The column node can only be attached through the expected applier type;
                        // any other applier goes to invalidApplier.
                        if (composer.applier !is Applier) {
                            Composables.invalidApplier()
                        }
                        composer.startReusableNode()
                        // On first composition a fresh layout node is created from the factory; on
                        // recomposition the existing node is reused and only the updates below are
                        // applied.
                        if (composer.inserting) {
                            composer.createNode(factory)
                        } else {
                            composer.useNode()
                        }
                        Composables.updateNode(UiNodeCompanion.SetMeasurePolicy, composer, measurePolicy)
                        Composables.updateNode(UiNodeCompanion.SetCompositionLocalMap, composer, localMap)
                        val setCompositeKeyHash = UiNodeCompanion.SetCompositeKeyHash
                        // The key hash is written only on insertion or when the remembered hash
                        // differs, so unchanged recompositions skip that node update.
                        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                            Outlines.updateCompositeKeyHash(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
                        }
                        // The materializer applies the captured second modifier to the column node
                        // before its children are emitted.
                        Outlines.invokeMaterializer(0, materializer, SkippableUpdater(composer), composer, 2058660585)
                        // The spinner is the column's only child; the column centres it both ways.
                        ProgressIndicator.CircularProgressIndicator(0.0f, 0, 0, 31, 0L, 0L, composer, null)
                        // This closes the node and the two groups opened for the column before the
                        // outer replace group ends.
                        Outlines.endColumn(composer, false, true, false, false)
                        composer.end(false)
                    }
                }
            }
            1 -> {
                p1 as ScaffoldScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Mask 0x51 checks bit 0x10 and two other bits; only 16 exactly allows skipping,
                // e.g. 16 skips but 17 or 80 recompose.
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Fixed width of 280 for the option list, on top of the base modifier.
                val listModifier = SizeKt.width(modifier, 280)
                val state = first as ChooserState
                val options = state.options
                // The select callback captures the chooser state, coroutine scope and drawer
                // state, so a selection can update the chooser and act on the drawer.
                val onSelect = ChooserLambda(state, second as CoroutineScope, third as DrawerState, 2)
                OptionLists.OptionList(listModifier, options, state.selectedOption, state.title, false, onSelect, composer, 6, 16)
            }
            2 -> {
                val itemScope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                var dirty = changed
                if ((changed and 0xe) == 0) {
                    // Same dirty-flag logic as kind 0, with the lazy item scope as the tracked
                    // parameter.
                    dirty = changed or (if ((composer as ComposerImpl).changed(itemScope)) 4 else 2)
                }
                if ((dirty and 0x5b) == 18) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The container's content is a composable lambda holding the captured list, the
                // item scope and the two captured callbacks, wrapped with a fixed key so
                // recomposition keeps its identity.
                Containers.ExpandableContainer(
                    PaddingKt.padding(modifier, Dimensions.contentPadding),
                    300,
                    ComposableLambdas.composableLambda(
                        composer,
                        339558570,
                        ItemContentLambda(first as List<*>, itemScope, second as Function1<*, *>, third as Function1<*, *>, 2)
                    ),
                    composer,
                    432,
                    0
                )
            }
            3 -> {
                p1 as AnimatedVisibilityScope
                val composer = p2 as ComposerImpl
                (p3 as Number).toInt()
                composer.startReplaceGroup(-260604369)
                val account = first as CloudAccountViewData
                // The click callback is kept in the composer's slot and rebuilt only when the
                // account changes or nothing is stored yet, so recompositions pass the same
                // instance to AccountRow.
                val accountChanged = composer.changed(account)
                var onClick = composer.rememberedValue()
                val empty = ComposerCompanion.Empty
                if (accountChanged || onClick == empty) {
                    onClick = ActionLambda(7, account, third as MutableState)
                    composer.updateRememberedValue(onClick)
                }
                val onClickAction = onClick as Function0<*>
                composer.end(false)
                composer.startReplaceGroup(-260601871)
                val onSelect = second as Function1<*, *>
                // The select callback depends on both the onSelect function and the account, so a
                // change in either rebuilds it; using or rather than a short-circuit keeps both
                // changed() calls, and the slots they read, in the same order on every run.
                val selectInputsChanged = composer.changed(onSelect) or composer.changed(account)
                var onSelectClick = composer.rememberedValue()
                if (selectInputsChanged || onSelectClick == empty) {
                    onSelectClick = ActionLambda(8, onSelect, account)
                    composer.updateRememberedValue(onSelectClick)
                }
                val onSelectAction = onSelectClick as Function0<*>
                composer.end(false)
                AccountSelectionSheet.AccountRow(account, onClickAction, onSelectAction, composer, 0)
            }
            4 -> {
                p1 as ScaffoldScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // The first four menu items share onMove and the picture and differ only by the
                // index 0 to 3 given to PictureMenuAction, matched in order to the first four
                // label lambdas.
                val onMove = first as Function2<*, *, *>
                val picture = second as Picture
                MenuItems.DropdownMenuItem(PictureMenuAction(onMove, picture, 0), null, false, null, null, PictureMenuItems.lambda1, composer, 196608, 30)
                MenuItems.DropdownMenuItem(PictureMenuAction(onMove, picture, 1), null, false, null, null, PictureMenuItems.lambda2, composer, 196608, 30)
                MenuItems.DropdownMenuItem(PictureMenuAction(onMove, picture, 2), null, false, null, null, PictureMenuItems.lambda3, composer, 196608, 30)
                MenuItems.DropdownMenuItem(PictureMenuAction(onMove, picture, 3), null, false, null, null, PictureMenuItems.lambda4, composer, 196608, 30)
                // The fifth item does not use onMove; it calls the captured third callback with
                // the picture.
                MenuItems.DropdownMenuItem(ActionLambda(10, third as Function1<*, *>, picture), null, false, null, null, PictureMenuItems.lambda5, composer, 196608, 30)
            }
            else -> {
                p1 as ScaffoldScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if ((changed and 0x51) == 16) {
                    val composerImpl = composer as ComposerImpl
                    if (composerImpl.skipping) {
                        composerImpl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Only vertical padding is applied, with its amount read from the composer; the
                // horizontal value stays 0.
                val columnModifier = PaddingKt.paddingDefault(modifier, 0.0f, Dimensions.verticalPadding(composer), 1)
                val composerImpl = composer as ComposerImpl
                composerImpl.startReplaceGroup(-483455358)
                val measurePolicy = ColumnLayout.columnMeasurePolicy(Arrangements.Top, Alignments.Start, composerImpl)
                composerImpl.startReplaceGroup(-1323940314)
                val compositeKeyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalMap
                val factory = UiNodeCompanion.Constructor
                val materializer = Layouts.materializerOf(columnModifier)
                if (composerImpl.applier !is Applier) {
                    Composables.invalidApplier()
                }
                composerImpl.startReusableNode()
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                Composables.updateNode(UiNodeCompanion.SetMeasurePolicy, composerImpl, measurePolicy)
                Composables.updateNode(UiNodeCompanion.SetCompositionLocalMap, composerImpl, localMap)
                val setCompositeKeyHash = UiNodeCompanion.SetCompositeKeyHash
                if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
                    Outlines.updateCompositeKeyHash(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
                }
                Outlines.invokeMaterializer(0, materializer, SkippableUpdater(composerImpl), composerImpl, 2058660585)
                val headerModifier = SizeKt.fillMaxWidth(modifier, 1.0f)
                // The side is read from the shared Ref at composition time, so it reflects the
                // current element whenever this branch recomposes.
                val conflictSide = (second as Ref.ObjectRef<*>).element as ConflictSide
                val instanceCount = ResolveConflictActivity.instanceCount
                val activity = first as ResolveConflictActivity
                activity.ConflictHeader(headerModifier, conflictSide, composerImpl, 518, 0)
                val state = third as State
                // The state holds an optional Triple; its third slot holds the parsed body, and
                // with no value or no blocks the body view gets an empty list.
                val value = state.value as Triple<*, *, *>?
                val noBlocks = emptyList<Any?>()
                val blocks = (value?.third as ParsedBody?)?.blocks
                val list: List<*> = if (blocks != null) {
                    NoteBody.toBlocks(blocks, false)
                } else {
                    noBlocks
                }
                val onLinkClick = CallbackLambda(28)
                val currentValue = state.value as Triple<*, *, *>?
                var updatedAt = (currentValue?.second as NoteVersion?)?.updatedAt
                if (updatedAt == null) {
                    updatedAt = Timestamp(Outlines.currentInstant("instant(...)"))
                }
                // Every argument is built in this branch or taken from the activity; the renderer
                // and body style come from the captured activity, and the same empty list appears
                // again wrapped as the stable list.
                NoteBody.NoteBodyView(
                    null,
                    list,
                    onLinkClick,
                    false,
                    updatedAt,
                    HandlerLambda(9),
                    activity.rendererDelegate.value as BodyRenderer,
                    CallbackLambda(29),
                    StableList(noBlocks),
                    null,
                    ListenerLambda(5),
                    activity.viewModel().bodyStyle(),
                    HandlerLambda(10),
                    composerImpl,
                    115576256,
                    390,
                    513
                )
                // This closes the column node and groups opened at the start of this branch, after
                // the header and body have been emitted.
                Outlines.endColumn(composerImpl, false, true, false, false)
            }
        }
        // Every branch, including the skip paths, yields Unit; only a failed cast, a forced null
        // or an unhandled content state ends the call with an exception.
        return Unit
    }
}
