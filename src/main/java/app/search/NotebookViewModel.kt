/*
 * Draws a notebook screen as a composable function object: an optional suggestions bar, a header
 * followed by page items, and a search navigation bar. The selected match index and the selected
 * match live in remembered Compose state. updateSelection copies the match at that index into the
 * selected state on first composition and after each previous or next step. On every composition,
 * search matches become highlight spans on text page items, and the match at the selected index
 * gets a second background color. Most callbacks forward to onSuggestionClick, some paired with
 * the document or the content.
 */
package app.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import app.config.NotebookConfig
import app.core.NotebookActions
import app.notebook.NotebookContent
import app.pages.NotebookPages
import app.pages.buildPageItems
import app.pages.items.HeaderItem
import app.pages.items.PageItem
import app.pages.items.TextPageItem
import app.searchbar.SearchNavigationBar
import app.searchresult.SearchMatch
import app.searchresult.SearchResults
import app.settings.AppPreferences
import app.suggestions.Suggestions
import app.suggestions.SuggestionsBar
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString

/** Notebook content: suggestions, the header and pages with highlighted search matches, and the search bar. */
class NotebookViewModel(
    val modifier: Modifier,
    val suggestions: Suggestions?,
    val highlightMatches: Boolean,
    val preferences: AppPreferences?,
    val onSuggestionClick: (Any?) -> Unit,
    val actions: NotebookActions?,
    val config: NotebookConfig,
    val query: String,
) : @Composable (NotebookContent) -> Unit {

    @Composable
    override fun invoke(content: NotebookContent) {
        // Both states survive recomposition. The index starts at 0, so the first match counts as
        // selected until the user steps.
        val selectedIndex = remember { mutableIntStateOf(0) }
        val selectedMatch = remember { mutableStateOf<SearchMatch?>(null) }
        val searchResults = content.searchResults

        // Keyed on Unit, this runs only when the composable enters composition. If searchResults
        // changes later, selectedMatch is not refreshed until the user navigates.
        LaunchedEffect(Unit) {
            updateSelection(searchResults, selectedIndex, selectedMatch)
        }
        Column(modifier = modifier.then(Modifier.fillMaxSize())) {
            val document = content.document
            if (suggestions != null) {
                SuggestionsBar(suggestions) { suggestion -> onSuggestionClick(document to suggestion) }
            }

            val header = document.header
            val headerItem = HeaderItem(header.title, header.info)
            // When pages or their items are null, only the header item is shown.
            val pageItems = content.pages?.items?.let { buildPageItems(it, highlightMatches) } ?: emptyList()
            val pagesModifier = Modifier.fillMaxSize(1f).wrapContentSize()
                .padding(vertical = 16.dp)
            // The header sits at index 0, so a match's pageIndex is compared with positions in
            // this combined list, where the first page is index 1.
            val items = listOf<PageItem>(headerItem) + pageItems
            val currentIndex = selectedIndex.intValue

            // Highlight the matches on each text page; the selected match gets its own background.
            if (searchResults != null) {
                val matches = searchResults.matches
                // getOrNull returns null for an index outside 0 until matches.size, and then no
                // match gets the selected style.
                val currentMatch = matches.getOrNull(currentIndex)
                val matchStyle = SpanStyle(color = Color.White, background = colorResource(2131100546))
                val currentStyle = SpanStyle(color = Color.White, background = colorResource(2131099773))
                // For example, suppose item 2 is a text page, it has matches at 5..9 and 20..24,
                // and the selected index points at the second one. Item 2 then gets 5..9 in
                // matchStyle and 20..24 in currentStyle, added after its existing spans.
                items.forEachIndexed { index, item ->
                    val pageMatches = matches.filter { it.pageIndex == index }
                    if (pageMatches.isNotEmpty() && item is TextPageItem) {
                        val spans = item.state.value.spans
                        val highlights = pageMatches.map { match ->
                            AnnotatedString.Range(if (match == currentMatch) currentStyle else matchStyle, match.start, match.end)
                        }
                        // The copy with the extended span list is written back into the item's own
                        // state, so whatever reads that state sees the highlights.
                        item.state.value = item.state.value.copy(spans = spans + highlights)
                    }
                }
            }

            val onPageClick: (Any?) -> Unit = { page -> onSuggestionClick(content to page) }
            // Defaults to true when the preference key is absent, and is false when there are no
            // preferences.
            val oneClickEdit = preferences != null && preferences.prefs.getBoolean("oneClickEditPref", true)
            // Keyed on onSuggestionClick, remember keeps the same lambda across recompositions
            // until that callback changes. The same applies below.
            val onPageEdit = remember(onSuggestionClick) { { page: Any? -> onSuggestionClick(page) } }
            val onHeaderClick: (Any?) -> Unit = { item -> onSuggestionClick(document to item) }
            // Clears only the selected match passed to NotebookPages; selectedIndex keeps its
            // value.
            val onDismissMatch = remember { { selectedMatch.value = null } }
            // Falls back to a scale of 1 when preferences is null.
            val gridScale = preferences?.gridScale() ?: 1f
            val onGridScaleChanged = remember(onSuggestionClick) { { scale: Any? -> onSuggestionClick(scale) } }
            NotebookPages(
                pagesModifier,
                items,
                onPageClick,
                oneClickEdit,
                document.viewMode,
                onPageEdit,
                actions!!,
                onHeaderClick,
                config,
                selectedMatch.value,
                onDismissMatch,
                gridScale,
                onGridScaleChanged,
            )

            // The bar needs both a non-blank query and results to show.
            if (!query.isBlank() && searchResults != null) {
                val onCloseSearch = remember(onSuggestionClick) { { onSuggestionClick(null) } }
                SearchNavigationBar(
                    query,
                    searchResults,
                    selectedIndex.intValue,
                    onCloseSearch,
                    {
                        // The index changes first so that updateSelection reads the new value and
                        // selects the previous match.
                        selectedIndex.intValue -= 1
                        updateSelection(searchResults, selectedIndex, selectedMatch)
                    },
                    {
                        // Steps forward one match and refreshes selectedMatch the same way.
                        selectedIndex.intValue += 1
                        updateSelection(searchResults, selectedIndex, selectedMatch)
                    },
                )
            }
        }
    }

    companion object {
        /** Stores the match at the selected index, or null when there is none. */
        @JvmStatic
        fun updateSelection(results: SearchResults?, index: MutableIntState, selected: MutableState<SearchMatch?>) {
            // Null when results or its matches are null, or when the index is out of range.
            selected.value = results?.matches?.getOrNull(index.intValue)
        }
    }
}
