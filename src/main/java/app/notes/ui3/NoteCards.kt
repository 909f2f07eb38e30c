/*
 * Two Compose cards for the notes list: one for a note and one for a child notebook. Both share
 * the list's horizontal padding and a 4 dp vertical gap, so the rows line up. Both route taps
 * through combinedClickable with showActions as its enabled flag, so while showActions is false a
 * card ignores taps, and a note card ignores long presses too. Callers pass colour resource ids,
 * which are resolved here with colorResource.
 */
package app.notes.ui3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.ui.state.ListItemDefaults
import nl.prinelia.notes.R

/**
 * A note in the list: its title (if any) above the preview text, on the note's cover colour. A
 * selected card gets an accent border; [badge] and a pictures mark follow the title.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NoteCard(
    modifier: Modifier = Modifier,
    text: AnnotatedString,
    onClick: () -> Unit,
    onCardLongPress: () -> Unit,
    bgColorResId: Int,
    contentColorResId: Int,
    showActions: Boolean,
    title: String?,
    hasImages: Boolean,
    isSelected: Boolean,
    badge: String?,
) {
    // The content colour is resolved once and handed to Card. The texts and the icon below set no
    // colour of their own, so they take it from there.
    val contentColor = colorResource(contentColorResId)
    // A border of null means Card draws none. An unselected card therefore has no outline, not a
    // transparent one.
    Card(
        modifier = modifier
            .padding(horizontal = ListItemDefaults.horizontalPadding, vertical = 4.dp)
            .combinedClickable(enabled = showActions, onClick = onClick, onLongClick = onCardLongPress),
        backgroundColor = colorResource(bgColorResId),
        contentColor = contentColor,
        border = if (isSelected) BorderStroke(2.dp, MaterialTheme.colors.primary) else null,
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // The header row is drawn when at least one of title, badge or pictures is present.
            // With all three absent, only the preview text shows.
            if (title != null || badge != null || hasImages) {
                Row(modifier = Modifier.fillMaxWidth()) {
                    // The title takes all width left after the badge and icon, and is cut to one
                    // ellipsized line. When title is null but a badge is set, this empty Text
                    // still fills that width, which pushes the badge and icon to the right end.
                    Text(
                        text = title.orEmpty(),
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (badge != null) Text(text = badge, style = MaterialTheme.typography.caption)
                    if (hasImages) Icon(painterResource(R.drawable.ic_note_pictures), contentDescription = null, modifier = Modifier.size(16.dp))
                }
            }
            // The preview is capped at eight lines and ends with an ellipsis when longer.
            Text(text = text, maxLines = 8, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** A notebook in the list, shown by its name. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NotebookCard(
    text: String,
    showActions: Boolean,
    onClick: () -> Unit,
) {
    // Unlike NoteCard, this card fills the width itself, keeps Card's default colours and has no
    // long press.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = ListItemDefaults.horizontalPadding, vertical = 4.dp)
            .combinedClickable(enabled = showActions, onClick = onClick),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(12.dp),
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
