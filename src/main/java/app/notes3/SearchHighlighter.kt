/*
 * Builds the hit index for one query over a note's rich content. The query is split into words,
 * and each word becomes a literal, case-insensitive regex. Every content item is searched with the
 * engine's findMatches. Text items are searched after markup parsing, while list items and table
 * cells are searched on their normalized text. Any other item type adds no matches.
 */
package app.notes3

import app.richcontent.RichContent
import app.checklist.ListItem
import app.table.TableResult
import app.richtext2.TextRichContentItem
import app.search.HitIndex
import app.search.Match
import text.normalizeText
import java.util.regex.Pattern

class SearchHighlighter(
    private val repository: SearchEngine,
    private val richContent: RichContent,
    private val query: String,
) {

    operator fun invoke(): HitIndex {
        val matches = mutableListOf<Match>()
        // Splits on single spaces and drops blank pieces, so "foo  bar" yields two words. A blank
        // query leaves no patterns, which gives an empty HitIndex.
        val words = query.split(' ').filter { it.isNotBlank() }
        // Quoting makes each word match literally, so characters such as dots or brackets in the
        // query are not treated as regex syntax. Case is ignored, as the note's text is lower case.
        val wordRegexes = words.map { Regex(Pattern.quote(it), RegexOption.IGNORE_CASE) }

        // Item indices are one-based: the first content item is recorded with itemIndex 1.
        richContent.items.forEachIndexed { index, item ->
            val itemIndex = index + 1
            when (item) {
                is TextRichContentItem -> {
                    val text = normalizeText(item.text)
                    // Offsets are taken from the parsed text, not from the raw item text.
                    val richText = repository.textProcessor.parse(text)
                    matches += SearchEngine.findMatches(
                        itemIndex = itemIndex,
                        text = richText.text,
                        patterns = wordRegexes,
                    )
                }

                is ListItem -> {
                    val text = normalizeText(item.text)
                    matches += SearchEngine.findMatches(itemIndex, text, wordRegexes)
                }

                is TableResult -> {
                    // Every cell is recorded under the table's single item index, with offsets
                    // counted within that cell's own text.
                    item.rows.forEach { row ->
                        row.forEach { cellText ->
                            val text = normalizeText(cellText)
                            matches += SearchEngine.findMatches(itemIndex, text, wordRegexes)
                        }
                    }
                }

                else -> Unit
            }
        }
        // Matches stay in item order, and within each item or cell they are in text order with
        // hitIndex restarting at 0.
        return HitIndex(matches)
    }
}
