/*
 * Stores the arguments of one composable call and replays that call when invoked with a
 * ComposeScope. The kind field picks the target: 0 for PostToolbar.NotebookList, 1 for
 * NoteUtils.ActionButton, any other value for EditorToolbar.drawToolbarContent. Arguments are held
 * untyped and cast back per kind in invoke, so the constructor used must agree with the kind. The
 * second constructor fixes kind to 1; the first takes it explicitly.
 */
package app.notebooks.ui

// Moved out of the build: nothing constructs this recomposition lambda. The drawer list it
// restarted (PostToolbar.NotebookList) is written as ordinary @Composable source, which restarts
// itself; kind 1 calls an ActionButton taking a NotebookAccount that stands nowhere.

import androidx.compose.ui.Modifier
import app.accounts.NotebookAccount
import app.compose.ComposeScope
import app.compose.updateChangedFlags
import editor.toolbar.EditorToolbar
import app.posts.PostToolbar
import app.ui.state.ImmutableComposeList
import app.richcontent.NoteUtils

/**
 * Recomposition lambda that calls one of three composables again with its captured arguments.
 */
class ScreenContent : Function2<ComposeScope?, Int, Unit> {
    /**
     * With the first constructor, any kind besides 0 and 1 goes to drawToolbarContent.
     */
    val kind: Int
    val modifier: Modifier
    /**
     * data and extra get their real types only through the casts in invoke; a type that does not
     * fit the kind fails there with a ClassCastException.
     */
    val data: Any?
    val extra: Any?
    val visible: Boolean
    val enabled: Boolean
    /**
     * Typed as Function<*> because its arity depends on kind: one argument for kind 0 and the
     * default branch, two for kind 1.
     */
    val callback: Function<*>
    /**
     * On every replay changedFlags is ORed with 1 and passed through updateChangedFlags, while
     * changedBits is passed on unchanged.
     */
    val changedFlags: Int
    val changedBits: Int

    constructor(
        modifier: Modifier,
        data: Any?,
        extra: Any?,
        visible: Boolean,
        enabled: Boolean,
        callback: Function1<Any?, Unit>,
        changedFlags: Int,
        changedBits: Int,
        kind: Int,
    ) {
        this.kind = kind
        this.modifier = modifier
        this.data = data
        this.extra = extra
        this.visible = visible
        this.enabled = enabled
        this.callback = callback
        this.changedFlags = changedFlags
        this.changedBits = changedBits
    }

    /**
     * Parameters follow ActionButton's order; kind is fixed at 1, so invoke casts data to
     * Function0 and extra to NotebookAccount?.
     */
    constructor(
        modifier: Modifier,
        visible: Boolean,
        enabled: Boolean,
        data: Function0<Unit>,
        extra: NotebookAccount?,
        callback: Function2<Any?, Any?, Any?>,
        changedFlags: Int,
        changedBits: Int,
    ) {
        this.kind = 1
        this.modifier = modifier
        this.visible = visible
        this.enabled = enabled
        this.data = data
        this.extra = extra
        this.callback = callback
        this.changedFlags = changedFlags
        this.changedBits = changedBits
    }

    /**
     * The incoming flags are not used; only the stored flags reach the target call.
     */
    override fun invoke(
        scope: ComposeScope?,
        flags: Int,
    ) {
        when (kind) {
    0 -> PostToolbar.NotebookList(modifier, data as ImmutableComposeList, extra as MetadataKeys, visible, enabled, callback as Function1<Any?, Unit>, scope, updateChangedFlags(changedFlags or 1), changedBits)
    1 -> NoteUtils.ActionButton(modifier, visible, enabled, data as Function0<Unit>, extra as NotebookAccount?, callback as Function2<Any?, Any?, Any?>, scope, updateChangedFlags(changedFlags or 1), changedBits)
    else -> EditorToolbar.drawToolbarContent(modifier, data as List<Any>, extra as List<Any>, visible, enabled, callback as Function1<Any?, Unit>?, scope, updateChangedFlags(changedFlags or 1), changedBits)
}
    }
}
