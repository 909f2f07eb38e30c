package blockeditor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.media.Picture
import app.richcontent.BlockEditorValue
import app.richcontent.NoteUtils
import app.storage2.AppFileLocations
import kotlinx.coroutines.flow.MutableStateFlow
import links.LinkHandler
import org.koin.compose.koinInject

/**
 * The note editor's block list: NoteUtils.NoteEditorBlock with the editor's callbacks. Edits
 * arrive as the whole new value; [textSize] is the note font size in sp (16 when none is set). A link
 * tapped in a text block goes to [onLinkClicked] (the blocks open links through LocalUriHandler).
 */
@Composable
fun BlockEditor(
    modifier: Modifier,
    itemModifier: Modifier,
    value: BlockEditorValue,
    state: MutableStateFlow<BlockEditorValue>,
    onTitleChanged: (String) -> Unit,
    onChecklistItemToggled: (BlockEditorValue) -> Unit,
    onLinkClicked: (String) -> Unit,
    onNotebookClicked: () -> Unit,
    onPictureClicked: (Picture) -> Unit,
    onFocusChanged: (Int) -> Unit,
    linkHandler: LinkHandler,
    textSize: Float?
) {
    val files = koinInject<AppFileLocations>()
    val links = remember(onLinkClicked) { object : UriHandler { override fun openUri(uri: String) = onLinkClicked(uri) } }
    CompositionLocalProvider(LocalUriHandler provides links) { NoteUtils.NoteEditorBlock(
        modifier,
        itemModifier,
        value,
        value.focusManager,
        // Every edit of a block arrives as the whole new value.
        { newValue -> if (newValue is BlockEditorValue) onChecklistItemToggled(newValue) },
        // A text block edited in place: the same value, saved again.
        { onChecklistItemToggled(value) },
        // The title block's new title.
        { _, title -> onTitleChanged(title.toString()) },
        // A picture group's add button selects that group, so the next picture joins it.
        { index -> if (index is Int) onFocusChanged(index) },
        // A picture's menu (block index, picture, action): the editor offers none.
        { _, _, _ -> },
        // A picture tapped in a group: (block index, picture).
        { _, picture -> if (picture is Picture) onPictureClicked(picture) },
        files,
        (textSize ?: 16f).dp
    ) }
}
