/*
 * Draws note pictures and buttons by driving a Compose Composer directly, and moves focus through
 * a tree of FocusTargetNodes. PictureItem, ActionButton, PicturesList and ListDivider each open a
 * restart group, close their groups in reverse order and register a scope that reruns them with
 * the same arguments. The focus path starts at focusRequest, which opens a transaction and asks
 * searchFocusTarget for a custom destination. On the answer meaning none, it calls
 * requestFocusFor, which uses clearFocusState, activateFocus, requestFocusForChild and
 * findFocusTargetParent. parseInput runs a kotlinx-datetime ParserStructure with backtracking and
 * collects every ParseError for its exception message.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.richcontent

import android.content.Context
import android.content.res.Configuration
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.security.identity.IdentityCredential
import java.lang.reflect.Method
import java.security.Signature
import java.util.ArrayList
import javax.crypto.Cipher
import javax.crypto.Mac
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.datetime.internal.format.parser.ParseException
import nl.prinelia.notes.backup.model.NoteItem
import nl.prinelia.notes.backup.model.NotebookItem
import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonColors
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.clickable
import androidx.compose.ui.graphics.graphicsLayer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.sqlite.db.SupportSQLiteProgram
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import app.model.Picture
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.graphics.vector.ImageVector
import app.pictures.PictureGridWrapper
import app.pictures.PictureRowContent
import app.storage2.AppFileLocations
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.focus.FocusTransactionManager
import androidx.compose.ui.focus.activeChild
import androidx.compose.ui.focus.refreshFocusEventNodes
import androidx.compose.ui.focus.requireTransactionManager
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.NodeChain
import androidx.compose.ui.node.Owner
import androidx.compose.ui.node.observeReads
import androidx.compose.ui.node.pop
import androidx.compose.ui.node.requireLayoutNode
import kotlinx.datetime.internal.format.parser.Copyable
import kotlinx.datetime.internal.format.parser.ParseError
import kotlinx.datetime.internal.format.parser.Parser.ParserState
import kotlinx.datetime.internal.format.parser.ParserStructure

// PictureItem, moved out of AppHelpers.kt: the inlined Box needs Compose internals with no
// public equivalent (ComposeUiNode, modifierMaterializerOf, rememberBoxMeasurePolicy,
// invalidApplier, the Updater and SkippableUpdater constructors).
internal fun PictureItem(
    sizeRes: Int,
    picture: Picture,
    model: Any?,
    enabled: Boolean,
    onPictureClick: (Picture) -> Unit,
    onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    onDeletePictureClick: (Picture) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // Draws one thumbnail in a Box: a clickable image and, under it, a drop-down menu whose open
    // state this call remembers. Every start call below is paired with an end call in reverse
    // order, so the composer's slot table stays consistent across recompositions.
    val composerImpl = composer
    composerImpl.startRestartGroup(-529064127)
    val thumbnailSize = q8.e_2.x(sizeRes, composerImpl)
    // The thumbnail is twice as wide as it is tall: a size of 40 gives a box 80 wide and 40 high.
    val thumbnailWidth = 2 * thumbnailSize
    composerImpl.startReplaceableGroup(1878828323)
    // The first composition finds Composer.Empty in this slot and stores a new state holding
    // false. Later compositions get the same MutableState back, so whether the menu is open
    // survives recomposition.
    var rememberedState = composerImpl.rememberedValue()
    val empty = Composer.Empty
    if (rememberedState == empty) {
        rememberedState = mutableStateOf(false, structuralEqualityPolicy())
        composerImpl.updateRememberedValue(rememberedState)
    }
    val menuExpanded = rememberedState as MutableState
    composerImpl.endReplaceableGroup()
    composerImpl.startReplaceableGroup(733328855)
    val modifier = Modifier
    // The Box places its content at TopStart; false means the Box does not pass its minimum
    // constraints on to its children.
    val measurePolicy: MeasurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composerImpl, 0)
    composerImpl.startReplaceableGroup(-1323940314)
    val compositeKeyHash = composerImpl.compoundKeyHash
    val localMap: CompositionLocalMap = composerImpl.currentCompositionLocalMap
    val constructor = ComposeUiNode.Constructor
    val skippableUpdate = modifierMaterializerOf(modifier)
    // The node below can only be built under an Applier; anything else stops composition here.
    if (composerImpl.applier !is Applier) {
        invalidApplier()
    }
    composerImpl.startReusableNode()
    // On first insertion a new layout node is created; on recomposition the existing one is reused
    // and only updated.
    if (composerImpl.inserting) {
        composerImpl.createNode(constructor)
    } else {
        composerImpl.useNode()
    }
    Updater<ComposeUiNode>(composerImpl).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
    Updater<ComposeUiNode>(composerImpl).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
    // The key hash is written only when the node is new or the stored hash differs, which avoids
    // re-applying an unchanged value on every recomposition.
    if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
        composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
    }
    // Applies the Box's own modifier to the node before the content group opens.
    skippableUpdate(SkippableUpdater(composerImpl), composerImpl, 0); composerImpl.startReplaceableGroup(2058660585)
    val sizedModifier = modifier.height(thumbnailSize).width(thumbnailWidth)
    val clickableModifier = sizedModifier.clickable(onClick = p7.e_2(enabled, onPictureClick, picture, menuExpanded))
    val placeholder = p0.b_2(colorResource(2131099681, composerImpl, 0))
    composerImpl.startReplaceableGroup(-1992469150)
    val errorPainter: Painter
    // Below API 26 the error image is a plain colour painter; from 26 on it is a drawable
    // resource. The two branches use different group keys, so switching between them cannot mix
    // their slots.
    if (Build.VERSION.SDK_INT < 26) {
        composerImpl.startReplaceableGroup(-131058363)
        errorPainter = p0.b_2(colorResource(2131100578, composerImpl, 0))
        composerImpl.endReplaceableGroup()
    } else {
        composerImpl.startReplaceableGroup(-130987962)
        errorPainter = painterResource(2131231042, composerImpl, 0)
        composerImpl.endReplaceableGroup()
    }
    composerImpl.endReplaceableGroup()
    val contentScale: ContentScale = z0.i_2.b
    composerImpl.startReplaceableGroup(1693837359)
    val alignment = Alignment.Center
    val transform = Y2.v_2.a
    // Falls back to the shared image loader, creating it once under a lock
    val imageLoader: X2.k = composerImpl.consume(Y2.x_2.a) as X2.k? ?: run {
        val context = composerImpl.consume(C0.g0_2.b) as Context
        X2.a_2.b ?: synchronized(X2.a_2.a) {
            X2.a_2.b ?: run {
                context.applicationContext
                M4.a_2.s(context).also { X2.a_2.b = it }
            }
        }
    }
    composerImpl.startReplaceableGroup(-1481548872)
    // The request is built from the caller's model, so the thumbnail shows whatever model
    // PictureItem was given rather than a value taken from picture.
    val request = Y2.q_2(model, transform, imageLoader)
    Y2.v_2.a(
        request, null, clickableModifier, A.r_2(placeholder, 13, errorPainter, errorPainter), null,
        alignment, contentScale, 1.0f, null, 1, true, composerImpl, 1572912, 0,
    )
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    // Reading the state's value here makes this scope recompose when the menu is opened or
    // dismissed.
    val expanded = menuExpanded.value as Boolean
    composerImpl.startReplaceableGroup(-1027405353)
    var rememberedDismiss = composerImpl.rememberedValue()
    // The dismiss action is built once and cached, so the menu gets the same function instance on
    // every recomposition.
    if (rememberedDismiss == empty) {
        rememberedDismiss = N6.i_2(menuExpanded, 15)
        composerImpl.updateRememberedValue(rememberedDismiss)
    }
    val onDismiss = rememberedDismiss as Function0<Unit>
    composerImpl.endReplaceableGroup()
    N.u0_2.f(
        expanded, onDismiss, null, 0L, null, null,
        composableLambda(composerImpl, -1516937350, true, L7.s_2(onMovePictureClick, 4, picture, onDeletePictureClick)),
        composerImpl, 1572912, 60,
    )
    // Closes, innermost first, the content group, then the node, then the two layout groups opened
    // before the node. A different order would corrupt the slot table.
    composerImpl.endReplaceableGroup()
    composerImpl.endNode()
    composerImpl.endReplaceableGroup()
    composerImpl.endReplaceableGroup()
    // endRestartGroup returns null when nothing in this call was read from state, and then no
    // rerun is registered.
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope(p7.f_2(
            sizeRes, picture, model, enabled, onPictureClick, onMovePictureClick, onDeletePictureClick, changed,
        ))
    }
}

// The focus pieces below (clearFocusState, activateFocus, findNextFocus, fetchEnterProperties,
// searchFocusTarget, requestFocusFor, focusRequest, requestFocusForChild, findFocusTargetParent)
// and parseInput, moved out of AppHelpers.kt: they are Compose UI's focus transactions
// (FocusTargetNode, FocusStateImpl, FocusTransactionManager, Owner, LayoutNode/NodeChain walks)
// and kotlinx-datetime's format parser (Parser.match: ParserStructure, ParserState, ParseError),
// all internal to those libraries with no public equivalent. searchFocusTarget and findNextFocus
// return a CustomDestinationResult as R8 unboxed it: ordinal + 1.

internal fun clearFocusState(node: FocusTargetNode, forced: Boolean, refreshEvents: Boolean): Boolean {
    // Focus states are read by the ordinal of FocusStateImpl (0 Active, 1 ActiveParent, 2
    // Captured, 3 Inactive). Returns false only when a captured node is met without forced.
    // refreshEvents controls whether event nodes are told of each change.
    val inactive = FocusStateImpl.Inactive
    when (node.focusState.ordinal) {
        0 -> {
            node.focusState = inactive
            if (refreshEvents) {
                node.refreshFocusEventNodes()
            }
        }
        // An active parent first clears its focused child, recursively. If any node down that
        // chain refuses, this node keeps its state and false is passed up.
        1 -> {
            val focusedChild = node.activeChild
            if (focusedChild != null && !clearFocusState(focusedChild, forced, refreshEvents)) {
                return false
            }
            node.focusState = inactive
            if (refreshEvents) {
                node.refreshFocusEventNodes()
            }
        }
        // A captured node gives up focus only when forced. The result reports whether it did.
        2 -> {
            if (forced) {
                node.focusState = inactive
                if (refreshEvents) {
                    node.refreshFocusEventNodes()
                }
            }
            return forced
        }
        // An inactive node needs no change and counts as cleared.
        3 -> {}
        else -> throw NoWhenBranchMatchedException()
    }
    return true
}

internal fun activateFocus(node: FocusTargetNode) {
    // The properties are read under observeReads, so later changes to what they read are tracked
    // for this node. Only ActiveParent and Inactive become Active; Active and Captured stay as
    // they are.
    node.observeReads { node.fetchFocusProperties() }
    when (node.focusState.ordinal) {
        1, 3 -> node.focusState = FocusStateImpl.Active
    }
}

/**
 * Does a depth-first search over the parser's alternatives using an explicit stack. It returns the
 * first output that consumes the whole input, and throws ParseException once every path has
 * failed.
 */
internal fun parseInput(parser: ParserStructure<Copyable<*>>, input: String, initialContainer: Copyable<*>): Copyable<*> {
    val errors = ArrayList<ParseError>()
    val stack = mutableListOf(ParserState(initialContainer, parser, 0))
    parsing@ while (true) {
        val state = stack.removeLastOrNull()
        if (state == null) {
            if (errors.size > 1) {
                // Errors are listed from the furthest input position down, so the error from the
                // path that got furthest comes first.
                errors.sortByDescending { it.position }
            }
            // One error gives "Position 4: msg". Two errors at positions 7 and 3 give "Errors:
            // position 7: 'a', position 3: 'b'". The builder's size is only a capacity hint.
            val message = if (errors.size == 1) {
                "Position " + errors[0].position + ": " + (errors[0].message.invoke() as String)
            } else {
                val builder = StringBuilder(errors.size * 33)
                errors.joinTo(builder, ", ", "Errors: ", transform = { "position ${it.position}: '${it.message()}'" })
                builder.toString()
            }
            throw ParseException(message)
        }
        // Each state works on its own copy of the output, so a failed branch cannot leave fields
        // set in the container that a sibling branch will use.
        val output = state.output.copy() as Copyable<*>
        val commands = state.parserStructure
        val size = commands.operations.size
        var inputPosition = state.inputPosition
        var index = 0
        while (index < size) {
            val result = commands.operations[index].consume(output, input, inputPosition)
            // An Int is the input position after the operation succeeded, and the next operation
            // starts from it.
            if (result is Int) {
                inputPosition = result
                index++
                continue
            }
            // A failed operation records its error and drops this branch; the outer loop then pops
            // the next alternative.
            if (result !is ParseError) {
                throw IllegalStateException("Unexpected parse result: $result")
            }
            errors.add(result)
            continue@parsing
        }
        val followedBy = commands.followedBy
        // With no alternatives left the parse succeeds only at the end of the input. For input
        // "12:30x" stopping at 5, the error at 5 says more input remains.
        if (followedBy.isEmpty()) {
            if (inputPosition == input.length) {
                return output
            }
            errors.add(ParseError(inputPosition, { "There is more input to consume" }))
            continue
        }
        // Alternatives are pushed last to first, so the first alternative is popped and tried
        // first.
        for (next in followedBy.size - 1 downTo 0) {
            stack.add(ParserState(output, followedBy[next], inputPosition))
        }
    }
}

/**
 * Results are CustomDestinationResult ordinals plus one: 1 means no custom destination, 2 means
 * cancelled. A captured node answers 2; an active or inactive one answers 1.
 */
internal fun findNextFocus(node: FocusTargetNode, direction: Int): Int {
    return when (node.focusState.ordinal) {
        0 -> 1
        1 -> {
            val focusedChild = requireNotNull(node.activeChild) { "ActiveParent with no focused child" }
            var result = findNextFocus(focusedChild, direction)
            // When the focused child finds no custom destination, this active parent reads its own
            // exit properties. isProcessingCustomExit keeps that from re-entering while the read
            // runs. The call still answers 1; any other child result is passed up unchanged.
            if (result == 1) {
                result = 0
            }
            if (result == 0) {
                if (!node.isProcessingCustomExit) {
                    node.isProcessingCustomExit = true
                    try {
                        // only the exit properties are fetched here
                        node.fetchFocusProperties().exit
                    } finally {
                        node.isProcessingCustomExit = false
                    }
                }
                1
            } else {
                result
            }
        }
        2 -> 2
        3 -> 1
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Reads the node's enter properties unless a read is already in progress. The flag is reset in
 * finally, so an exception during the read does not leave it set.
 */
internal fun fetchEnterProperties(node: FocusTargetNode) {
    if (!node.isProcessingCustomEnter) {
        node.isProcessingCustomEnter = true
        try {
            node.fetchFocusProperties().enter
        } finally {
            node.isProcessingCustomEnter = false
        }
    }
}

/**
 * Looks for a custom enter or exit before focus moves to node. An active parent delegates to its
 * focused child's exit search. An inactive node searches its focus-target ancestors, and a
 * captured ancestor cancels with 2.
 */
internal fun searchFocusTarget(node: FocusTargetNode, direction: Int): Int {
    when (node.focusState.ordinal) {
        0, 2 -> return 1
        1 -> {
            val focusedChild = requireNotNull(node.activeChild) { "ActiveParent with no focused child" }
            return findNextFocus(focusedChild, direction)
        }
        3 -> {
            // A node with no focus-target ancestor has no custom destination to honour.
            val parent = findFocusTargetParent(node) ?: return 1
            return when (parent.focusState.ordinal) {
                0 -> {
                    fetchEnterProperties(parent)
                    1
                }
                1 -> searchFocusTarget(parent, direction)
                2 -> 2
                // An inactive parent first searches its own ancestors. When they report none, the
                // parent's enter properties are read and 1 is returned.
                3 -> {
                    var result = searchFocusTarget(parent, direction)
                    if (result == 1) {
                        result = 0
                    }
                    if (result == 0) {
                        fetchEnterProperties(parent)
                        1
                    } else {
                        result
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else -> throw NoWhenBranchMatchedException()
    }
}

internal fun requestFocusFor(node: FocusTargetNode): Boolean {
    var success = true
    when (node.focusState.ordinal) {
        0, 2 -> {}
        1 -> {
            val focusedChild = node.activeChild
            // An active parent takes focus itself only after its focused child, if any, lets go
            // without being forced.
            if (focusedChild == null || clearFocusState(focusedChild, false, true)) {
                activateFocus(node)
            } else {
                success = false
            }
        }
        3 -> {
            val parent = findFocusTargetParent(node)
            if (parent != null) {
                val previousState = parent.focusState
                success = requestFocusForChild(parent, node)
                // The parent's event nodes are refreshed only when the request succeeded and
                // actually changed the parent's state.
                if (success && previousState != parent.focusState) {
                    parent.refreshFocusEventNodes()
                }
            } else {
                // At the top of the focus tree the owner must first gain focus from the platform;
                // if it refuses, the request fails and nothing changes.
                val owner: Owner = node.coordinator?.layoutNode?.owner ?: throw IllegalStateException("Owner not initialized.")
                if (owner.requestFocus()) {
                    activateFocus(node)
                } else {
                    success = false
                }
            }
        }
        else -> throw NoWhenBranchMatchedException()
    }
    // Every successful path ends by telling node's own event nodes about its new state.
    if (success) {
        node.refreshFocusEventNodes()
    }
    return success
}

/**
 * Any transaction still open is cancelled first. The search uses direction 7. Its result minus one
 * selects the outcome: 0 requests focus, 1 and 3 refuse, and 2 reports success without changing
 * focus.
 */
internal fun focusRequest(node: FocusTargetNode): Boolean {
    val transactionManager: FocusTransactionManager = node.requireTransactionManager()
    try {
        // A transaction still open is cancelled before this one starts. commitTransaction
        // always runs, even when the search throws.
        if (transactionManager.ongoingTransaction) {
            transactionManager.cancelTransaction()
        }
        transactionManager.ongoingTransaction = true
        return when (searchFocusTarget(node, 7) - 1) {
            0 -> requestFocusFor(node)
            1, 3 -> false
            2 -> true
            else -> throw NoWhenBranchMatchedException()
        }
    } finally {
        transactionManager.commitTransaction()
    }
}

/**
 * Gives child focus beneath parent, activating ancestors as needed. The check throws
 * IllegalStateException when child is not directly under parent.
 */
internal fun requestFocusForChild(parent: FocusTargetNode, child: FocusTargetNode): Boolean {
    check(findFocusTargetParent(child) == parent) { "Non child node cannot request focus." }
    val activeParent = FocusStateImpl.ActiveParent
    when (parent.focusState.ordinal) {
        // An active parent becomes ActiveParent once child is active.
        0 -> {
            activateFocus(child)
            parent.focusState = activeParent
        }
        1 -> {
            requireNotNull(parent.activeChild) { "ActiveParent with no focused child" }
            val focusedChild = parent.activeChild
            // Focus moves from the current child to the new one only if the current child lets go
            // without being forced.
            if (focusedChild != null && !clearFocusState(focusedChild, false, true)) {
                return false
            }
            activateFocus(child)
        }
        2 -> return false
        3 -> {
            val grandParent = findFocusTargetParent(parent)
            // An inactive root asks the owner for focus, becomes Active and retries; the retry
            // takes the Active branch. If the owner refuses, the lines below return false.
            if (grandParent == null) {
                val owner: Owner = parent.coordinator?.layoutNode?.owner ?: throw IllegalStateException("Owner not initialized.")
                if (owner.requestFocus()) {
                    parent.focusState = FocusStateImpl.Active
                    return requestFocusForChild(parent, child)
                }
            }
            // An inactive non-root parent is first made the focused child of its own parent,
            // recursively up the tree, and only then given child.
            if (grandParent != null && requestFocusForChild(grandParent, parent)) {
                val success = requestFocusForChild(parent, child)
                // After that chain, parent must be ActiveParent; any other state makes check
                // throw.
                check(parent.focusState == activeParent) { "Deactivated node is focused" }
                if (success) {
                    grandParent.refreshFocusEventNodes()
                }
                return success
            }
            return false
        }
        else -> throw NoWhenBranchMatchedException()
    }
    return true
}

// Walks up the modifier nodes and layout nodes to the nearest focus target ancestor.
private fun findFocusTargetParent(node: FocusTargetNode): FocusTargetNode? {
    // Throws when node is detached. The search starts at the modifier node just above node in the
    // same layout node's chain, then continues upward.
    val self: Modifier.Node = node.node
    check(self.isAttached) { "visitAncestors called on an unattached node" }
    var current: Modifier.Node? = self.parent
    var layoutNode: LayoutNode? = node.requireLayoutNode()
    while (layoutNode != null) {
        // A layout node whose aggregate kind set lacks bit 0x400 has no node of that kind in its
        // chain, so its chain is skipped entirely.
        if ((layoutNode.nodes.head.aggregateChildKindSet and 0x400) != 0) {
            while (current != null) {
                if ((current.kindSet and 0x400) != 0) {
                    var candidate: Modifier.Node? = current
                    var stack: MutableVector<Modifier.Node>? = null
                    while (candidate != null) {
                        if (candidate is FocusTargetNode) {
                            return candidate
                        }
                        // Delegating nodes are searched through their delegates with that kind
                        // bit. With exactly one such delegate the search follows it directly; with
                        // several, all of them are pushed and popped one by one.
                        if ((candidate.kindSet and 0x400) != 0 && candidate is DelegatingNode) {
                            var delegate: Modifier.Node? = candidate.delegate
                            var count = 0
                            while (delegate != null) {
                                if ((delegate.kindSet and 0x400) != 0) {
                                    count++
                                    if (count == 1) {
                                        candidate = delegate
                                    } else {
                                        if (stack == null) {
                                            stack = MutableVector(arrayOfNulls<Modifier.Node>(16))
                                        }
                                        if (candidate != null) {
                                            stack.add(candidate)
                                            candidate = null
                                        }
                                        stack.add(delegate)
                                    }
                                }
                                delegate = delegate.child
                            }
                            // With a single matching delegate, the loop goes on with it without
                            // using the stack.
                            if (count == 1) {
                                continue
                            }
                        }
                        candidate = stack.pop()
                    }
                }
                current = current.parent
            }
        }
        // Moves to the parent layout node and resumes from the tail of its chain, so every
        // modifier of the ancestor is visited from the innermost outward.
        layoutNode = layoutNode.parent
        val nodes: NodeChain? = layoutNode?.nodes
        current = if (nodes != null) nodes.tail else null
    }
    return null
}

// Moved from AppHelpers.kt: compiler-transformed Compose code (explicit composer/changed/default
// arguments to Button, LazyRow, Divider and colorResource), which Kotlin source cannot call.

internal fun ActionButton(icon: ImageVector, label: Int, onClick: Function0<Unit>, composer: Composer, changed: Int) {
    // Draws a fixed-size button whose content is the icon and label. The body is skipped when the
    // composer reports that the icon, label and onClick are all unchanged.
    val composerImpl = composer
    composerImpl.startRestartGroup(-695840477)
    // changed holds three bits per parameter: icon at 0xe, label at 0x70, onClick at 0x380. Where
    // a parameter's bits are zero the composer is asked, and 4, 32 or 256 marks it different while
    // 2, 16 or 128 marks it the same.
    var dirty = if ((changed and 0xe) == 0) {
        (if (composerImpl.changed(icon)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x70) == 0) {
        dirty = dirty or (if (composerImpl.changed(label)) 32 else 16)
    }
    val dirtyAll = if ((changed and 0x380) == 0) dirty or (if (composerImpl.changedInstance(onClick)) 256 else 128) else dirty
    // With all three unchanged, dirty is 2 or 16 or 128 = 146, and 146 and 0x2db is 146, so the
    // body is skipped if the composer allows it.
    if ((dirtyAll and 0x2db) == 146 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        val modifier = Modifier.width(L7.p_2.l).height(L7.p_2.i)
        val zero = 0f
        val contentPadding = PaddingValues(zero, zero, zero, zero)
        val colors: ButtonColors = ButtonDefaults.buttonColors(colorResource(2131099686, composerImpl, 0), 0L, composerImpl, 0, 14)
        composerImpl.startReplaceableGroup(1856621094)
        // The cached click handler is rebuilt only when onClick's bits say it differs, or on the
        // first composition.
        val invalid = (dirtyAll and 0x380) == 256
        var remembered = composerImpl.rememberedValue()
        if (invalid || remembered == Composer.Empty) {
            remembered = I6.l_2(19, onClick)
            composerImpl.updateRememberedValue(remembered)
        }
        val rememberedOnClick = remembered as Function0<Unit>
        composerImpl.endReplaceableGroup()
        // Default mask 124 sets bits 2 to 6, so Button uses its own defaults for enabled,
        // interactionSource, elevation, shape and border in place of the false and nulls passed
        // here.
        Button(rememberedOnClick, modifier, false, null, null, null, null, colors, contentPadding, composableLambda(composerImpl, 1419006771, true, g_2(label, 1, icon)), composerImpl, 905969664, 124, )
    }
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        // The rerun passes the same arguments with bit 0 of changed set.
        scope.updateScope { c, _ -> ActionButton(icon, label, onClick, c, changed or 1) }
    }
}

internal fun PicturesList(
    modifier: Modifier,
    pictures: List<Picture>,
    files: AppFileLocations,
    enabled: Boolean,
    onAddPictureClick: Function0<Unit>,
    onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    onPictureClick: (Picture) -> Unit,
    onDeletePictureClick: (Picture) -> Unit,
    onLeadingClick: Function0<Unit>,
    onTrailingClick: Function0<Unit>,
    composer: Composer,
    changed: Int,
    default: Int,
) {
    // Draws the note's pictures in a horizontal lazy row, with the callbacks handed to the row's
    // content.
    val composerImpl = composer
    composerImpl.startRestartGroup(-1637488877)
    // Bit 0 of default means the caller left modifier out, so the plain Modifier is used.
    val resolvedModifier = if ((default and 1) != 0) {
        Modifier
    } else {
        modifier
    }
    // A disabled row of zero or one pictures is centred. An enabled row, or one with two or more
    // pictures, is spaced and centred horizontally; an enabled row with one picture is spaced, not
    // centred.
    val arrangement: Arrangement.Horizontal = if (!enabled && pictures.size <= 1) {
        Arrangement.Center
    } else {
        Arrangement.spacedBy(L7.p_2.c, Alignment.CenterHorizontally)
    }
    // Default mask 202 sets bits 1, 3, 6 and 7, so state, reverseLayout, flingBehavior and
    // userScrollEnabled take LazyRow's defaults. The test tag lets UI tests find the row.
    LazyRow(
        resolvedModifier.testTag("picturesList"), null,
        PaddingValues(horizontal = L7.p_2.f), false,
        arrangement, Alignment.CenterVertically, null, false,
        PictureRowContent(
            enabled, pictures, onLeadingClick, onTrailingClick, files, onPictureClick, onMovePictureClick,
            onDeletePictureClick, onAddPictureClick,
        ),
        composerImpl, 196608, 202,
    )
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        // The rerun receives resolvedModifier rather than modifier, so a defaulted modifier stays
        // Modifier.
        scope.updateScope(PictureGridWrapper(
            resolvedModifier, pictures, files, enabled, onAddPictureClick, onMovePictureClick, onPictureClick,
            onDeletePictureClick, onLeadingClick, onTrailingClick, changed, default,
        ))
    }
}

/**
 * Draws a Divider with vertical padding of 4 on each side.
 */
internal fun ListDivider(changed: Int, composer: Composer) {
    val composerImpl = composer
    composerImpl.startRestartGroup(1927833921)
    // With no parameters to compare, changed equal to 0 is enough to skip when the composer allows
    // it.
    if (changed == 0 && composerImpl.skipping) {
        composerImpl.skipToGroupEnd()
    } else {
        // Default mask 14 sets bits 1 to 3, so colour, thickness and start indent take Divider's
        // defaults instead of the zeros passed.
        Divider(Modifier.padding(vertical = 4f), 0L, 0.0f, 0.0f, composerImpl, 6, 14, )
    }
    val scope: ScopeUpdateScope? = composerImpl.endRestartGroup()
    if (scope != null) {
        scope.updateScope { c, _ -> ListDivider(changed or 1, c) }
    }
}
