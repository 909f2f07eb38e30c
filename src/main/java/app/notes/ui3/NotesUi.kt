/*
 * Renders a scrolling Compose list of note, notebook, section and paragraph entries in two
 * variants. The variants differ only in that one fills the width over a colored background. Both
 * follow the same flow: an optional scroll event animates the list to an index, a callback fires
 * each time scrolling begins, and each row is drawn by listItemContent. That lambda turns notes
 * and notebooks into cards through NoteItem and NotebookItem, whose click lambdas are remembered
 * per entry.
 */
package app.notes.ui3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.AnnotatedString
import app.ui.state.ImmutableComposeList
import app.ui.state.ParagraphViewData
import app.ui.state.PlainText
import app.ui.state.SectionViewData
import app.ui2.NoteItem2
import app.notes.items.ScrollToIndexEvent
import nl.prinelia.notes.R

/**
 * A fixed list that mixes every kind listItemContent handles, with all notes sharing id 0 and the
 * same colors; the screens pass no item keys, so the repeated ids do not clash.
 */
internal val sampleItems: List<NoteItem2> = listOf(
    SectionViewData(PlainText("Test section")),
    NotebookEntry(id = 0, name = "Child notebook"),
    NoteEntry(
        id = 0,
        noteText = AnnotatedString("AH deeplink"),
        coverColorResId = R.color.notes_card_default_1,
        textColorResId = R.color.notes_card_text_light_1,
        title = null,
        hasImages = false,
        isSelected = false,
        badge = null
    ),
    NoteEntry(
        id = 0,
        noteText = AnnotatedString("Things I need to do"),
        coverColorResId = R.color.notes_card_default_1,
        textColorResId = R.color.notes_card_text_light_1,
        title = null,
        hasImages = true,
        isSelected = false,
        badge = null
    ),
    SectionViewData(PlainText("Test section")),
    ParagraphViewData(PlainText("Some test text")),
    NoteEntry(
        id = 0,
        noteText = AnnotatedString("Welcome to Notes!"),
        coverColorResId = R.color.notes_card_default_1,
        textColorResId = R.color.notes_card_text_light_1,
        title = null,
        hasImages = false,
        isSelected = false,
        badge = null
    )
)

/**
 * Maps a NoteEntry's fields onto a NoteCard; the scope is taken as a parameter because
 * fillParentMaxWidth is only available inside LazyItemScope.
 */
@Composable
internal fun NoteItem(
    lazyScope: LazyItemScope,
    noteItem: NoteEntry,
    showActions: Boolean,
    onNoteClick: (NoteEntry) -> Unit,
    onNoteLongClick: (NoteEntry) -> Unit
) {
    with(lazyScope) {
        // The click lambdas are remembered with both the callback and the entry as keys, so a
        // changed entry or handler gives a fresh lambda while an unchanged pair keeps the same
        // instance across recompositions.
        NoteCard(
            modifier = Modifier.fillParentMaxWidth(),
            text = noteItem.noteText,
            onClick = remember(onNoteClick, noteItem) { { onNoteClick.invoke(noteItem) } },
            onCardLongPress = remember(noteItem, onNoteLongClick) { { onNoteLongClick.invoke(noteItem) } },
            bgColorResId = noteItem.coverColorResId,
            contentColorResId = noteItem.textColorResId,
            showActions = showActions,
            title = noteItem.title,
            hasImages = noteItem.hasImages,
            isSelected = noteItem.isSelected,
            badge = noteItem.badge
        )
    }
}

/**
 * Follows the same pattern as NoteItem for notebooks, with only a name and a single click
 * callback.
 */
@Composable
internal fun NotebookItem(
    notebookItem: NotebookEntry,
    showActions: Boolean,
    onNotebookClick: (NotebookEntry) -> Unit
) {
    NotebookCard(
        text = notebookItem.name,
        showActions = showActions,
        onClick = remember(onNotebookClick, notebookItem) { { onNotebookClick.invoke(notebookItem) } }
    )
}

/**
 * A list with no modifier; its scroll and notify effects match NotesScreenWithAction exactly.
 */
@Composable
fun NotesScreen(
    notesState: ImmutableComposeList,
    scrollToEvent: ScrollToIndexEvent? = null,
    onNoteClick: (NoteEntry) -> Unit = {},
    onNoteLongClick: (NoteEntry) -> Unit = {},
    onNotebookClick: (NotebookEntry) -> Unit = {},
    onRequestOpenExternal: () -> Unit = {}
) {
    // Remembered so the scroll position survives recomposition and the effects below can both
    // drive and observe it.
    val listState = rememberLazyListState()

    // handle scroll to event
    if (scrollToEvent != null) {
        // The effect is keyed on the index, so while an event stays present, a new event carrying
        // the same index does not restart it and does not scroll again.
        LaunchedEffect(key1 = scrollToEvent.index) {
            // A null index skips scrolling; otherwise the item at that position, for example 5, is
            // animated to the start of the viewport.
            scrollToEvent.index?.let { listState.animateScrollToItem(it.toInt()) }
        }
    }

    // notify once the list is being scrolled
    if (listState.isScrollInProgress) {
        // Keyed on Unit, so the callback runs once when a scroll starts; the effect leaves
        // composition when scrolling stops and runs again on the next scroll.
        LaunchedEffect(key1 = Unit) {
            onRequestOpenExternal()
        }
    }

    // Read once so that the item count and the lookup lambda work on the same list.
    val noteItems = notesState.data
    LazyColumn(state = listState) {
        // Items are addressed by position only, and listItemContent indexes into the same list, so
        // the count must equal its size.
        items(
            noteItems.size,
            itemContent = listItemContent(noteItems, onNoteClick, onNoteLongClick, onNotebookClick)
        )
    }
}

/**
 * Behaves like NotesScreen, but the list fills the full width over a dark background color
 * resource.
 */
@Composable
fun NotesScreenWithAction(
    notesState: ImmutableComposeList,
    scrollToEvent: ScrollToIndexEvent? = null,
    onNoteClick: (NoteEntry) -> Unit = {},
    onNoteLongClick: (NoteEntry) -> Unit = {},
    onNotebookClick: (NotebookEntry) -> Unit = {},
    onRequestOpenExternal: () -> Unit = {}
) {
    val listState = rememberLazyListState()

    // handle scroll to event
    if (scrollToEvent != null) {
        LaunchedEffect(key1 = scrollToEvent.index) {
            scrollToEvent.index?.let { listState.animateScrollToItem(it.toInt()) }
        }
    }

    // notify once the list is being scrolled
    if (listState.isScrollInProgress) {
        LaunchedEffect(key1 = Unit) {
            onRequestOpenExternal()
        }
    }

    val modifier = Modifier
        .fillMaxWidth()
        .background(colorResource(R.color.logbook_dark))
    LazyColumn(modifier = modifier, state = listState) {
        // Here notesState.data is read separately for the count and for the content lambda.
        items(
            notesState.data.size,
            itemContent = listItemContent(notesState.data, onNoteClick, onNoteLongClick, onNotebookClick)
        )
    }
}
