/*
 * Draws the notes screen from four state holders and sends every gesture back out as an untyped
 * object through three callbacks: one for app events (search text, navigation, snackbar action,
 * new-note choices), one for the open note, and one for the list. A Scaffold owns the drawer and
 * the snackbar host, and a composition scope drives the drawer's open and close. On a tablet the
 * list column and the note pane split the row in equal halves. Taps on bar and overflow actions
 * all go through one dispatcher that hands each action its id. A second entry point takes an
 * explicit Composer so the screen can be drawn from outside a composable.
 */
package app.notes.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import app.search.Match
import app.search.SearchHitStepper
import app.search.SearchNavigationBar
import androidx.compose.material.SnackbarResult
import app.search.SnackbarActionSuspend
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import ads.view.AdBannerView
import app.noteslist.events.AdViewCreatedEvent
import app.noteslist.events.FallbackAdClickedEvent
import app.search.AdViewFactory
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import com.bumptech.glide.ExpandableFab
import fabmenu.FabMenuItem
import nl.prinelia.notes.R
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.notes2.RawContent
import app.checklist.ChecklistPreview
import app.checklist.ListItem
import app.richcontent.RichContent
import app.notes3.NoteDetails
import app.ui2.ContentState
import app.notes.list.NoteListContent
import app.noteslist.events.NoteLongClickedEvent
import app.noteslist.events.PictureClickedEvent
import app.noteslist.events.ResolveIssueEvent
import app.sync.issues.SyncIssue
import app.media.Picture
import app.richcontent.FileListContent
import app.storage2.AppFileLocations
import media.PictureGroup
import org.koin.compose.koinInject
import app.notes.ui3.NoteCard
import app.notes.ui3.NotebookCard
import app.notes.ui3.NoteEntry
import app.notes.ui3.NotebookEntry
import app.notes.ui3.NotesScreen
import app.posts.PostToolbar
import app.search.NewNote
import app.ui.screen.NavIcon
import app.ui.state.AppState
import app.ui.state.DrawerUiState
import app.ui.state.ImmutableComposeList
import app.ui.state.NoteDetailState
import app.ui.state.NotesListState
import app.ui2.ContentResource
import app.ui2.EmptyResource
import app.views.EmptyState
import kotlinx.coroutines.launch
import ui.menu.BaseAction
import ui.menu.CheckableAction
import ui.menu.ClickableAction
import ui.menu.ShowAsAction
import ui.menu.SubmenuAction
import ui.menu.ToggleAction
import app.ui.compose.composableCall

/**
 * The notes screen: the app bar with its title (or the search field) and menu, the drawer with
 * the notebooks and fixed entries, the banner, the notes of the shown notebook as a list or a
 * grid, the empty state, and the new-note button.
 */
@Composable
fun NotesMainScreen(
    app: AppState,
    drawer: DrawerUiState,
    detail: NoteDetailState,
    list: NotesListState,
    onAppAction: (Any) -> Unit,
    onDetailAction: (Any) -> Unit,
    onListAction: (Any) -> Unit,
) {
    // The snackbar effect, the menu icon and the drawer's click handler all share this one
    // scaffold state.
    val scaffoldState = rememberScaffoldState()
    // Opening and closing the drawer suspend, so they run in this scope, which is cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    val resources = LocalContext.current.resources
    // The view model's snackbar, such as the undo after notes went to the trash; its action
    // reaches the screen's onAppAction.
    val snackbar = app.snackbar
    // Keyed on the snackbar object: a new one cancels any snackbar still showing and shows itself,
    // a recomposition with the same object shows nothing again, and null shows nothing.
    LaunchedEffect(snackbar) {
        // Whether the snackbar has action text decides between the two branches below.
        val actionText = snackbar?.actionText
        if (actionText != null) {
            // The action case goes through SnackbarActionSuspend with a copy of the app state
            // whose snackbarAction sends SnackbarResult.ActionPerformed to onAppAction; the app
            // state itself is left unchanged.
            SnackbarActionSuspend(scaffoldState, snackbar.text.resolve(resources), actionText.resolve(resources),
                app.copy(snackbarAction = Runnable { onAppAction(SnackbarResult.ActionPerformed) }))
        } else if (snackbar != null) {
            // Without action text, a plain message is shown; showSnackbar suspends until the
            // snackbar is dismissed.
            scaffoldState.snackbarHostState.showSnackbar(snackbar.text.resolve(resources))
        }
    }
    Scaffold(
        scaffoldState = scaffoldState,
        topBar = {
            TopAppBar(
                title = {
                    if (app.searchActive) {
                        // Each edit is sent as a raw String to onAppAction, and the field shows
                        // app.searchQuery, so typed text appears only once the state returns with
                        // the new query.
                        TextField(value = app.searchQuery, onValueChange = { onAppAction(it) }, singleLine = true)
                    } else {
                        Text(app.title.resolve(resources))
                    }
                },
                navigationIcon = when (app.navigationIcon) {
                    // The when yields either a composable lambda or null, and null leaves the
                    // navigation slot empty.
                    NavIcon.MENU -> {
                        { IconButton(onClick = { scope.launch { scaffoldState.drawerState.open() } }) { Icon(Icons.Filled.Menu, stringResource(R.string.open_drawer)) } }
                    }
                    // The back arrow sends the NavIcon.BACK value itself as the event.
                    NavIcon.BACK -> {
                        { IconButton(onClick = { onAppAction(NavIcon.BACK) }) { Icon(Icons.Filled.ArrowBack, null) } }
                    }
                    else -> null
                },
                actions = {
                    MenuActions(app.actions)
                    // On tablets the open note's actions follow the list's.
                    if (detail.isTablet) MenuActions(detail.selectionActions)
                },
                backgroundColor = colorResource(app.colorResId),
            )
        },
        drawerContent = {
            PostToolbar.NotebookList(
                modifier = Modifier.fillMaxSize(),
                notebooks = drawer.notebooks,
                selected = drawer.selected,
                showHeader = drawer.showHeader,
                showFooter = drawer.showFooter,
                onClick = {
                    drawer.onOptionSelected(it)
                    scope.launch { scaffoldState.drawerState.close() }
                },
            )
        },
        floatingActionButton = {
            if (list.showFab) {
                // A new note; a long press opens its menu: a new note from a template, a photo note.
                val templates = FabMenuItem("templates", rememberVectorPainter(Icons.Filled.List), stringResource(R.string.new_from_template))
                // The photo entry draws a drawable resource, while the template entry uses a
                // vector icon.
                val photo = FabMenuItem("photo", painterResource(R.drawable.ic_add_photo), stringResource(R.string.new_photo_note))
                // A tap on the main button sends NewNote; a chosen menu entry is passed to
                // onAppAction with a non-null assertion.
                ExpandableFab(Modifier, Icons.Filled.Add, stringResource(R.string.new_note), listOf(templates, photo), true, { onAppAction(NewNote) }, { onAppAction(it!!) })
            }
        },
    ) { padding ->
        // On a wide screen the open note stands beside the list.
        Row(Modifier.fillMaxSize().padding(padding)) {
            // On a tablet this column takes weight 1, like the detail pane, so each gets half the
            // width; otherwise the list fills the screen.
            Column(if (detail.isTablet) Modifier.weight(1f) else Modifier.fillMaxSize()) {
                // The banner is optional and comes from the list state.
                val banner = list.banner
                if (banner != null) {
                    val context = LocalContext.current
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(stringResource(banner.messageResId), Modifier.weight(1f))
                        // A button text id of 0 means no button, since 0 is never a valid Android
                        // resource id.
                        if (banner.buttonTextResId != 0) {
                            // The banner's action receives the context, not an activity.
                            TextButton(onClick = { banner.buttonAction?.invoke(context) }) { Text(stringResource(banner.buttonTextResId)) }
                        }
                    }
                }
                // The ad banner as the list makes it: the banner and a tap on its fallback reach the
                // screen as list events.
                if (list.showAd) {
                    // The factory runs when the view is created. The fallback tap sends
                    // FallbackAdClickedEvent, the created view is sent back in AdViewCreatedEvent,
                    // and the result is cast to AdBannerView.
                    AndroidView(factory = {
                        AdViewFactory({ onListAction(FallbackAdClickedEvent) }, { onListAction(AdViewCreatedEvent(it as AdBannerView)) }, 0)(it) as AdBannerView
                    })
                }
                // Loaded content draws the entries, an empty resource draws its empty state, and
                // any other state draws nothing here.
                when (val content = list.content) {
                    is ContentResource -> NotesContent(content.content, list, onListAction)
                    is EmptyResource -> EmptyStateContent(content.emptyState, Modifier.fillMaxSize())
                    else -> {}
                }
            }
            // The pane gets the search query so a note opened from a search can mark its hits.
            if (detail.isTablet) NoteDetailPane(detail.detail, app.searchQuery, onDetailAction, Modifier.weight(1f))
        }
    }
}

/** An empty state: its title, message and the buttons it offers, such as unlocking a locked notebook or note. */
@Composable
private fun EmptyStateContent(empty: EmptyState?, modifier: Modifier) {
    // The context serves both to resolve texts and as the argument the buttons' actions receive.
    val context = LocalContext.current
    val resources = context.resources
    Column(modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // A null empty state gives an empty padded column.
        empty?.title?.let { Text(it.resolve(resources)) }
        empty?.message?.let { Text(it.resolve(resources)) }
        empty?.primaryButton?.let { TextButton(onClick = { empty.primaryButtonAction?.invoke(context) }) { Text(it.resolve(resources)) } }
        empty?.secondaryButton?.let { TextButton(onClick = { empty.secondaryButtonAction?.invoke(context) }) { Text(it.resolve(resources)) } }
    }
}

/**
 * The open note on a wide screen: its title, its conflict mark, text and picture groups; a tap edits
 * it, a tapped picture opens the viewer on the note's pictures.
 */
@Composable
private fun NoteDetailPane(state: ContentState, query: String, onDetailAction: (Any) -> Unit, modifier: Modifier) {
    // The details are null unless the state is a loaded NoteDetails.
    val details = (state as? ContentResource)?.content as? NoteDetails
    // A note shown from the search carries its hits: the navigator steps through them, the
    // selected one is marked and scrolled to.
    val selectedHit = remember(details) { mutableIntStateOf(0) }
    // Remembered per details object, so opening another note resets the selected hit, the scroll
    // request and the search mode.
    val scrollToHit = remember(details) { mutableStateOf(false) }
    // Closing the search bar sets this to false, hiding the hits until a different note arrives.
    var searching by remember(details) { mutableStateOf(true) }
    // Hits show only while searching, with a non-blank query and at least one match.
    val hits = details?.hits?.takeIf { searching && query.isNotBlank() && it.matches.isNotEmpty() }
    // This scroll state is not keyed on the details, so the scroll offset carries over when
    // another note opens.
    val scroll = rememberScrollState()
    // A note the lock hides: its empty state, with the button that unlocks it.
    if (state is EmptyResource && state.emptyState != null) {
        EmptyStateContent(state.emptyState, modifier)
    } else if (hits != null) {
        Column(modifier) {
            // Both SearchHitSteppers share selectedHit and scrollToHit and differ only in their
            // last argument.
            SearchNavigationBar(query, hits, selectedHit.intValue, { searching = false },
                SearchHitStepper(selectedHit, hits, scrollToHit, 0), SearchHitStepper(selectedHit, hits, scrollToHit, 1))
            // getOrNull marks no hit when the selected index lies outside the matches.
            NoteDetailPane(details, hits.matches.getOrNull(selectedHit.intValue), scrollToHit, scroll, onDetailAction)
        }
    } else {
        // Without hits, the same inner pane is drawn with no marked hit.
        Column(modifier) { NoteDetailPane(details, null, scrollToHit, scroll, onDetailAction) }
    }
}

/**
 * The inner pane scrolls its content, and a tap anywhere on it sends Unit to onDetailAction while
 * a note is shown.
 */
@Composable
private fun NoteDetailPane(details: NoteDetails?, hit: Match?, scrollToHit: MutableState<Boolean>, scroll: ScrollState, onDetailAction: (Any) -> Unit) {
    // The last text layout is kept so a character offset can be turned into a scroll position.
    var layout by remember { mutableStateOf<TextLayoutResult?>(null) }
    // The modifier order puts verticalScroll before padding, so the padding scrolls with the
    // content.
    Column(Modifier.fillMaxHeight().verticalScroll(scroll).padding(16.dp).clickable(enabled = details != null) { onDetailAction(Unit) }) {
        if (details != null) {
            Text(details.note.title.title, fontWeight = FontWeight.Bold)
            // A note in a sync conflict carries a mark that opens the conflict screen.
            if (details.note.syncInfo.issue?.syncConflictId != null) {
                // The mark sends a ResolveIssueEvent with the note's id and SyncIssue.CONFLICT.
                TextButton(onClick = { onDetailAction(ResolveIssueEvent(details.note.id, SyncIssue.CONFLICT)) }) {
                    Text(stringResource(R.string.conflict_resolution_dialog_title))
                }
            }
            val content = details.richContent
            // Plain text is used when there is no rich content or it holds no ListItem; any
            // ListItem switches to the item-by-item view.
            if (content == null || content.items.none { it is ListItem }) {
                // The text comes from the rendered rich content, otherwise from RawContent,
                // otherwise it is empty.
                val text = content?.renderPlainText() ?: (details.note.content as? RawContent)?.text.orEmpty()
                // The hit's characters in the text: its item's start plus its place in the item.
                val start = hit?.let { m -> content?.items?.take(m.itemIndex)?.sumOf { buildString { it.appendFormatted(this) }.length + it.lineBreaksAfter() }?.plus(m.charStart) }
                // Start adds, for each item before the hit's item, its formatted length plus its
                // line breaks, then the hit's charStart: items "abc" with one break and "hello",
                // hit in item 1 at charStart 2, gives 3 + 1 + 2 = 6. Raw content has no items, so
                // start stays null.
                val marked = buildAnnotatedString {
                    append(text)
                    // The mark is added only when the hit fits: text length 10, start 8 and a hit
                    // 3 long reach 11, so nothing is marked.
                    if (hit != null && start != null && start + hit.charEnd - hit.charStart <= text.length) {
                        addStyle(SpanStyle(background = Color.Yellow), start, start + hit.charEnd - hit.charStart)
                    }
                }
                // Every layout pass stores its result for the scroll effect.
                Text(marked, onTextLayout = { layout = it })
                // The effect reruns when the hit or the scroll request changes, and it always
                // clears the request, even when it could not scroll.
                LaunchedEffect(hit, scrollToHit.value) {
                    val shown = layout
                    // It scrolls to the top of the line that holds the hit's start; on the first
                    // pass there is no layout yet, so nothing moves.
                    if (scrollToHit.value && start != null && shown != null) scroll.scrollTo(shown.getLineTop(shown.getLineForOffset(start)).toInt())
                    scrollToHit.value = false
                }
            } else {
                // A checklist's items with their boxes: a tick hands the note's changed content on.
                content.items.forEachIndexed { index, item ->
                    if (item is ListItem) {
                        // Each ListItem is drawn as a one-item preview. single() takes the one
                        // changed item back, puts it at the same index in a copy of the items, and
                        // sends the new RichContent.
                        ChecklistPreview(Modifier, listOf(item), { ticked ->
                            onDetailAction(RichContent(content.items.toMutableList().also { it[index] = (ticked as List<*>).single() as ListItem }))
                        }, 16f)
                    } else if (item !is PictureGroup) {
                        // Other items that are not picture groups are drawn as their formatted
                        // text; picture groups are drawn below.
                        Text(buildString { item.appendFormatted(this) })
                    }
                }
            }
            // The file locations are taken from the dependency injector inside composition.
            val files = koinInject<AppFileLocations>()
            // Picture groups follow the text or checklist, one file list per group, in item order.
            content?.items?.filterIsInstance<PictureGroup>()?.forEach { group ->
                val open: (Any?) -> Unit = { onDetailAction(PictureClickedEvent(details.note.id, content.attachments, it as Picture)) }
                // The same open handler fills two slots and casts its argument to Picture; the
                // remaining callbacks do nothing.
                FileListContent(Modifier, group.pictures, files, false, {}, { _: Any?, _: Any? -> }, open, open, {}, {})
            }
        }
    }
}

/** The loaded entries: a list, or a two-column grid when the grid layout is chosen. */
@Composable
private fun NotesContent(content: Any?, list: NotesListState, onListAction: (Any) -> Unit) {
    // Content that is not a NoteListContent draws nothing.
    val notes = content as? NoteListContent ?: return
    // The compact flag selects the two-column staggered grid; otherwise NotesScreen draws the
    // list.
    if (notes.compact) {
        LazyVerticalStaggeredGrid(columns = StaggeredGridCells.Fixed(2), modifier = Modifier.fillMaxSize()) {
            // The grid composes by index; an entry that is neither a note nor a notebook draws
            // nothing.
            items(notes.items.size) { index ->
                when (val item = notes.items[index]) {
                    is NoteEntry -> NoteCard(
                        text = item.noteText,
                        onClick = { onListAction(item) },
                        onCardLongPress = { onListAction(NoteLongClickedEvent(item.id)) },
                        bgColorResId = item.coverColorResId,
                        contentColorResId = item.textColorResId,
                        showActions = true,
                        title = item.title,
                        hasImages = item.hasImages,
                        isSelected = item.isSelected,
                        badge = item.badge,
                    )
                    is NotebookEntry -> NotebookCard(text = item.name, showActions = true, onClick = { onListAction(item) })
                }
            }
        }
    } else {
        // Only the list path receives list.scrollTo, so scroll requests do not reach the grid.
        NotesScreen(
            notesState = ImmutableComposeList(notes.items),
            scrollToEvent = list.scrollTo,
            onNoteClick = { onListAction(it) },
            onNoteLongClick = { onListAction(NoteLongClickedEvent(it.id)) },
            onNotebookClick = { onListAction(it) },
        )
    }
}

/**
 * The menu's actions: those with an icon that may stand in the bar as buttons, the rest in the
 * overflow menu; a submenu opens its own menu of its entries, checked ones marked.
 */
@Composable
private fun MenuActions(actions: ImmutableComposeList) {
    val all = actions.data.filterIsInstance<BaseAction>()
    // The bar filter matches TopBarActions, but here a bar action may also be a submenu with its
    // own dropdown.
    val inBar = all.filter { it.icon != null && it.showAsAction != ShowAsAction.NEVER }
    for (action in inBar) {
        // Each open flag is remembered by its place in the loop, so if the actions reorder, the
        // flag follows the place, not the action.
        var open by remember { mutableStateOf(false) }
        Box {
            // A submenu opens its dropdown instead of dispatching; every other action goes through
            // click.
            IconButton(onClick = { if (action is SubmenuAction) open = true else click(action) }, enabled = action.enabled) {
                // The non-null assertion holds because the filter kept only actions with icons.
                Icon(action.icon!!, action.title)
            }
            if (action is SubmenuAction) {
                DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                    MenuEntries(action.submenu) { open = false }
                }
            }
        }
    }
    // The set difference keeps the order of the full list.
    val overflow = all - inBar.toSet()
    if (overflow.isNotEmpty()) {
        var open by remember { mutableStateOf(false) }
        Box {
            IconButton(onClick = { open = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.more_options)) }
            DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
                // The overflow entries go through MenuEntries, which flattens any submenus among
                // them.
                MenuEntries(overflow) { open = false }
            }
        }
    }
}

@Composable
private fun MenuEntries(actions: List<BaseAction>, close: () -> Unit) {
    for (action in actions) {
        // A submenu adds its title as a plain header, and the recursion flattens nested submenus
        // of any depth into the same menu, all closing it through the same callback.
        if (action is SubmenuAction) {
            // A submenu's entries follow its title in the same menu.
            Text(action.title, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
            MenuEntries(action.submenu, close)
            continue
        }
        // The entry dispatches first, then closes the menu.
        DropdownMenuItem(onClick = { click(action); close() }, enabled = action.enabled) {
            Text(action.title, Modifier.weight(1f))
            // Only CheckableAction and ToggleAction can show a check mark; every other kind is
            // shown unchecked.
            val checked = (action as? CheckableAction)?.isChecked ?: (action as? ToggleAction)?.isChecked ?: false
            if (checked) Icon(Icons.Filled.Check, null)
        }
    }
}

/** Hands the action's id to its own click callback. */
private fun click(action: BaseAction) {
    // Any other BaseAction kind matches no branch, so a tap on it does nothing.
    when (action) {
        is ClickableAction -> action.onClick(action.id)
        is CheckableAction -> action.onClick(action.id)
        is ToggleAction -> action.onClick(action.id)
    }
}

/** NotesMainScreen, called with the composer the decompiled screen content is given. */
@Suppress("UNCHECKED_CAST", "UnusedReceiverParameter")
fun ComposeHelpers.notesScreen(
    app: AppState,
    drawer: DrawerUiState,
    detail: NoteDetailState,
    list: NotesListState,
    onAppAction: (Any) -> Unit,
    onDetailAction: (Any) -> Unit,
    onListAction: (Any) -> Unit,
    composer: Composer,
    changed: Int,
) {
    // notesScreenCall is treated as a function of the seven screen arguments plus a Composer and
    // an Int, and it is invoked with the caller's composer and changed flags.
    composableCall<Function9<AppState, DrawerUiState, NoteDetailState, NotesListState, (Any) -> Unit, (Any) -> Unit, (Any) -> Unit, Composer, Int, Unit>>(notesScreenCall)
        .invoke(app, drawer, detail, list, onAppAction, onDetailAction, onListAction, composer, changed)
}

/**
 * The lambda only forwards its seven arguments to NotesMainScreen.
 */
private val notesScreenCall: @Composable (AppState, DrawerUiState, NoteDetailState, NotesListState, (Any) -> Unit, (Any) -> Unit, (Any) -> Unit) -> Unit =
    { app, drawer, detail, list, onAppAction, onDetailAction, onListAction -> NotesMainScreen(app, drawer, detail, list, onAppAction, onDetailAction, onListAction) }
