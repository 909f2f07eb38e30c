/*
 * Renders a ContentState in Compose for a caller that holds a Composer explicitly. The extension
 * function treats the stored four-argument @Composable lambda as a six-argument function, so it
 * can pass the composer and a changed mask of 0 itself. ResourceContent then chooses one layout
 * per state. Content is drawn through the caller's lambda, the empty state through resolved texts,
 * and a failure through its message and an optional retry button.
 */
package util

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.ui2.ContentEmpty
import app.ui2.ContentResource
import app.ui2.ContentState
import app.ui2.EmptyResource
import app.ui2.ErrorResource
import app.ui.compose.composableCall

/**
 * Shows a content state, called with the composer its decompiled callers are given: loaded
 * content goes to [content], no content yet shows a progress indicator, the empty state its
 * texts, a failure its message with a retry button when [onRetry] is given.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
fun NotesUtils.viewDataResourceContent(
    resource: ContentState,
    modifier: Modifier,
    onRetry: ((Any?) -> Unit)?,
    content: (Any?, Composer, Int) -> Any?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    // The lambda's last two arguments are the composer and the changed mask. Passing 0 means no
    // argument is marked as known unchanged, so the body compares them itself. The incoming
    // changed and defaults values are not forwarded.
    composableCall<Function6<ContentState, Modifier, ((Any?) -> Unit)?, (Any?, Composer, Int) -> Any?, Composer, Int, Unit>>(resourceContentCall)
        .invoke(resource, modifier, onRetry, content, composer, 0)
}

private val resourceContentCall: @Composable (ContentState, Modifier, ((Any?) -> Unit)?, (Any?, Composer, Int) -> Any?) -> Unit =
    { resource, modifier, onRetry, content -> ResourceContent(resource, modifier, onRetry, content) }

@Composable
private fun ResourceContent(resource: ContentState, modifier: Modifier, onRetry: ((Any?) -> Unit)?, content: (Any?, Composer, Int) -> Any?) {
    // Any state other than the four handled ones falls through to the empty else branch and draws
    // nothing.
    when (resource) {
        is ContentResource -> Box(modifier) { content(resource.content, currentComposer, 0) }
        // The indicator is centred within whatever size the caller's modifier gives the box.
        ContentEmpty -> Box(modifier, contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        is EmptyResource -> {
            // The resources are read once from the current context and used to resolve both
            // optional texts below.
            val resources = LocalContext.current.resources
            Column(modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // Title and message are each optional. If both are missing, the result is an empty
                // padded column.
                resource.emptyState?.title?.let { Text(it.resolve(resources)) }
                resource.emptyState?.message?.let { Text(it.resolve(resources)) }
            }
        }
        is ErrorResource -> Column(modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // A throwable without a message falls back to toString, which still shows at least its
            // class name.
            Text(resource.error.message ?: resource.error.toString())
            if (onRetry != null) {
                // The retry callback always receives null as its argument.
                TextButton(onClick = { onRetry(null) }) { Text(androidx.compose.ui.res.stringResource(nl.prinelia.notes.R.string.retry)) }
            }
        }
        else -> {}
    }
}
