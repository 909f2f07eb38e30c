/*
 * Builds pieces of a screen's chrome and body in Compose: a back-only top bar, a centred empty
 * state with an optional progress bar and up to two buttons, a one-line title, bar actions, and
 * tappable text. Texts arrive as UiText and are resolved against the current context's resources
 * while composing. No function here does the work a tap asks for. Each tap is handed to the
 * caller, as an Activity, an action id, a URL string or a character offset.
 */
package app.notes.util

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import app.ui.state.ImmutableComposeList
import app.ui.state.UiText
import app.views.EmptyState
import ui.menu.BaseAction
import ui.menu.ClickableAction
import ui.menu.ShowAsAction

/** A top bar with only a back arrow. */
@Composable
internal fun ScreenTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = {},
        navigationIcon = {
            IconButton(onClick = onBack) {
                // A null content description means accessibility services announce no label for
                // the arrow.
                Icon(Icons.Filled.ArrowBack, contentDescription = null)
            }
        },
    )
}

/** [emptyState] centred on the screen; its buttons run their actions on [activity]. */
@Composable
internal fun ScreenContent(emptyState: EmptyState, activity: Activity) {
    // Resources are read once from the current context, and every UiText below is resolved against
    // them.
    val resources = LocalContext.current.resources
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The picture is decorative and carries no content description.
        Image(painterResource(emptyState.imageResId), contentDescription = null)
        // Title and message are optional; a null one composes nothing, so the column leaves no gap
        // for it.
        emptyState.title?.let {
            Text(it.resolve(resources), style = MaterialTheme.typography.h6, textAlign = TextAlign.Center)
        }
        emptyState.message?.let {
            Text(it.resolve(resources), textAlign = TextAlign.Center)
        }
        if (emptyState.showLoading) {
            // A positive maxProgress selects a determinate bar; zero or a negative maximum gives
            // an indeterminate bar, which also keeps the ratio below from dividing by zero.
            if (emptyState.maxProgress > 0) {
                // The progress is a float ratio: progress 3 with maxProgress 12 gives 0.25, where
                // integer division would have given 0.
                LinearProgressIndicator(
                    progress = emptyState.progress.toFloat() / emptyState.maxProgress,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                )
            } else {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth().padding(top = 16.dp))
            }
        }
        // The label alone decides whether the button shows; a null primaryButtonAction still shows
        // the button, but a tap then does nothing.
        val primary = emptyState.primaryButton
        if (primary != null) {
            // The action receives the activity passed in by the caller, not the composition's
            // context.
            TextButton(onClick = { emptyState.primaryButtonAction?.invoke(activity) }) {
                Text(primary.resolve(resources))
            }
        }
        // The secondary button works the same way, with its own label and action.
        val secondary = emptyState.secondaryButton
        if (secondary != null) {
            TextButton(onClick = { emptyState.secondaryButtonAction?.invoke(activity) }) {
                Text(secondary.resolve(resources))
            }
        }
    }
}

/**
 * The title is held to one line, and a longer one ends in an ellipsis, so it cannot grow the bar's
 * height.
 */
@Composable
internal fun TopBarTitle(title: UiText, modifier: Modifier) {
    Text(title.resolve(LocalContext.current.resources), modifier, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/**
 * The [actions] (menu actions): those with an icon and not kept for the overflow as icon buttons,
 * the rest in the overflow menu. A click hands a [ClickableAction] its id.
 */
@Composable
internal fun TopBarActions(actions: ImmutableComposeList) {
    // Only BaseAction items are kept; any other object in the list is dropped without notice.
    val menuActions = actions.data.filterIsInstance<BaseAction>()
    // Partition keeps the list order. An action goes to the bar only when it has an icon and its
    // showAsAction is not NEVER, so an action without an icon lands in the overflow whatever its
    // setting.
    val (inBar, inOverflow) = menuActions.partition { it.icon != null && it.showAsAction != ShowAsAction.NEVER }
    for (action in inBar) {
        // Only a ClickableAction reacts to a tap; other BaseAction kinds are drawn but do nothing
        // when pressed.
        IconButton(onClick = { (action as? ClickableAction)?.onClick?.invoke(action.id) }, enabled = action.enabled) {
            // The non-null assertion holds because the partition put only actions with icons here;
            // the description falls back to the title.
            Icon(action.icon!!, contentDescription = action.contentDescription ?: action.title)
        }
    }
    // The overflow button is composed only when at least one action falls into the overflow.
    if (inOverflow.isNotEmpty()) {
        // The flag lives inside this branch, so when the overflow empties it leaves composition
        // and starts closed again next time.
        var expanded by remember { mutableStateOf(false) }
        Box {
            IconButton(onClick = { expanded = true }) {
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
            DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
                for (action in inOverflow) {
                    // Each item first closes the menu, then hands its id to the action's callback.
                    DropdownMenuItem(
                        onClick = {
                            expanded = false
                            (action as? ClickableAction)?.onClick?.invoke(action.id)
                        },
                        enabled = action.enabled,
                    ) {
                        // Only the title is shown; overflow items here carry no check marks.
                        Text(action.title)
                    }
                }
            }
        }
    }
}

/**
 * [text] scaled by [fontScale]. A tap on a "URL" annotation opens it through [onUrlClick] while
 * links are [enabled]; any other tap reports its character offset to [onTextClick].
 */
@Composable
internal fun LinkedTextBody(
    modifier: Modifier,
    fontScale: Float,
    text: AnnotatedString,
    onTextLayout: (TextLayoutResult) -> Unit,
    onUrlClick: (String) -> Unit,
    enabled: Boolean,
    onTextClick: (Int) -> Unit,
) {
    // The style is inherited from the surrounding Material text style.
    val style = LocalTextStyle.current
    // The font scale applies only to a specified size, because an unspecified size cannot be
    // multiplied: 16 sp with a scale of 1.5 gives 24 sp.
    ClickableText(
        text = text,
        modifier = modifier,
        style = if (style.fontSize.isSpecified) style.copy(fontSize = style.fontSize * fontScale) else style,
        onTextLayout = onTextLayout,
    ) { offset ->
        val url = text.getStringAnnotations("URL", offset, offset).firstOrNull()
        // Asking for annotations from offset to offset finds those covering the tapped character,
        // and the first one wins. While links are disabled, a tap on a link falls through to
        // onTextClick with its offset.
        if (enabled && url != null) onUrlClick(url.item) else onTextClick(offset)
    }
}
