/*
 * Turns a list of notes into one HTML page and loads it into a WebView so it can be printed.
 * buildHtml writes each note's title as a coloured, escaped heading and appends the body from
 * renderNote. renderNote decrypts the note and converts each item to HTML: rich text goes through
 * MarkupParser into Android spans and then Html.toHtml, pictures become img tags with file URIs,
 * checklist items become checkboxes, and tables become bordered HTML tables. printNotes creates
 * the WebView, attaches a PrintWebViewClient with the target path before loading the page, and
 * logs an analytics event.
 */
package app.backup.prompt

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.webkit.WebView
import android.widget.Toast
import app.analytics.Analytics
import app.ui.common.UiUtils.Companion.feedbackSubjectPrefix
import app.notes2.NoteColor
import app.notes2.Note
import app.checklist.ListItem
import app.table.TableResult
import app.richtext2.TextRichContentItem
import media.PictureGroup
import app.storage2.AppFileLocations
import nl.prinelia.notes.helpers.UriUtil
import app.notes4.NoteDecryptor
import androidx.core.os.bundleOf
import logging.Log2
import markdown.BoldMarker
import markdown.HeadingMarker
import markdown.ItalicMarker
import markdown.StrikeMarker
import markdown.UnderlineMarker
import app.markup.MarkupParser
import app.markup.defaultMarkups
import app.markup.findByType
import nl.prinelia.notes.R
import nl.prinelia.notes.notes.main.NotesActivity

/**
 * Renders notes to HTML and loads them into a [WebView] for printing.
 */
class NotePrinter(
    val analytics: Analytics,
    val imageResolver: AppFileLocations,
    val noteRepository: NoteDecryptor
) {
    /**
     * Every text item that renderNote handles is parsed by this same parser instance.
     */
    val markupParser = MarkupParser()

    // Keeps the WebView of the latest print reachable while its page loads asynchronously.
    private var printWebView: WebView? = null

    /**
     * Notes are written in list order, and each is rendered through renderNote. The function
     * suspends because renderNote decrypts each note.
     */
    suspend fun buildHtml(activity: NotesActivity, notes: List<Note>): String {
        return buildString {
            append("<html><body>")

            // Title
            notes.forEach { note ->
                val color = when (note.title.titleColor) {
                    NoteColor.DEFAULT -> "#000"
                    NoteColor.RED -> "#c62828"
                    NoteColor.GREEN -> "#009688"
                    NoteColor.BLUE -> "#1976d2"
                    NoteColor.ORANGE -> "#e65100"
                    NoteColor.PURPLE -> "#8e24aa"
                }
                // The title is HTML-escaped, so characters such as < or & in a title show as text
                // instead of breaking the markup.
                append("""<h1 style="color:$color">${TextUtils.htmlEncode(note.title.title)}</h1>""")

                // Content
                append(renderNote(activity, note))

                // Separator between notes
                if (note != notes.last()) append("<br />".repeat(2))
            }

            append("</body></html>")
        }
    }

    /**
     * Render single note to HTML.
     */
    suspend fun renderNote(context: Context, note: Note): String {
        val builder = StringBuilder()
        // If decryption fails, the body becomes this plain message, but buildHtml still prints the
        // note's title above it.
        val decrypted = noteRepository.decryptSafely(note).getOrNull() ?: return "Failed to retrieve note."
        decrypted.items.forEach {
            when (it) {
                is TextRichContentItem -> {
                    val preHtml = SpannableStringBuilder()

                    // Apply markup
                    val parseResult = markupParser.parse(it.text)
                    // preHtml holds only the parsed text, so markup.start and markup.end index
                    // straight into it.
                    preHtml.append(parseResult.text)
                    parseResult.items.forEach { markup ->
                        val rule = defaultMarkups().findByType(markup.type)

                        // Only the five marker types map to spans. Any other rule makes error()
                        // throw an IllegalStateException, which ends the whole HTML build instead
                        // of skipping the item.
                        val span = when (rule) {
                            is BoldMarker -> StyleSpan(Typeface.BOLD)
                            is ItalicMarker -> StyleSpan(Typeface.ITALIC)
                            is UnderlineMarker -> UnderlineSpan()
                            is StrikeMarker -> StrikethroughSpan()
                            is HeadingMarker -> {
                                val headerSizeInSp = 22f
                                // The size is converted from sp to pixels using display metrics,
                                // and toInt truncates. For example, with a density of 2 and a font
                                // scale of 1, 22sp becomes 44px.
                                val headerSizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, headerSizeInSp, context.resources.displayMetrics).toInt()
                                AbsoluteSizeSpan(headerSizeInPx)
                            }

                            else -> error("Unsupported MarkupRule for printing: $rule")
                        }

                        // Inclusive-inclusive spans also cover text inserted at either edge of the
                        // range.
                        preHtml.setSpan(span, markup.start, markup.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }

                    // Render markup
                    val htmlResult = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24, this flag wraps each newline-separated line in its own
                        // paragraph. Older versions use the default conversion.
                        Html.toHtml(preHtml, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE)
                    } else {
                        Html.toHtml(preHtml)
                    }
                    builder.append(htmlResult)
                }
                is PictureGroup -> {
                    builder.apply {
                        // Pictures in a group are centred together at a fixed height of 160px.
                        // Each file name is resolved through AppFileLocations and turned into a
                        // URI the WebView can load.
                        append("<div style='text-align: center'>")
                        it.pictures.forEach { filename ->
                            val file = imageResolver.pictureFile(filename.fileName)
                            val uri = UriUtil.uriFromFile(context, file)
                            append("<img src='$uri' height='160px' style='margin: 10px' />")
                        }
                        append("</div>")
                    }
                }
                is ListItem -> {
                    builder.apply {
                        // The checkbox reflects the item's checked state, and the label text is
                        // escaped.
                        append("<label style='vertical-align: middle; display: block'><input type='checkbox' style='margin-right: 8px'")
                        if (it.checked) append(" checked ")
                        append("/>${TextUtils.htmlEncode(it.text)}</label>")
                    }
                }
                is TableResult -> {
                    builder.apply {
                        append("<table style='width: 100%' cellspacing='0'>")
                        it.rows.forEachIndexed { i, row ->
                            append("<tr>")
                            row.forEach { cell ->
                                if (i == 0 && it.separatorFirst) {
                                    append("<th style='border: 1px solid grey; text-align: left; padding: 8px;'>${TextUtils.htmlEncode(cell)}</th>")
                                } else {
                                    append("<td style='border: 1px solid grey; padding: 8px;'>${TextUtils.htmlEncode(cell)}</td>")
                                }
                            }
                            append("</tr>")
                        }
                        append("</table>")
                    }
                }
                else -> Log2.d(Exception("Trying to print unsupported RichContentItem"))
            }
        }
        // The items' HTML fragments are concatenated with no wrapper element.
        return builder.toString()
    }

    suspend fun printNotes(path: String, selected: List<Note>, activity: NotesActivity): Boolean {
        Log2.i("Going to print")
        val webView = WebView(activity)
        // The client is attached before loading, so it receives the page-load events for this
        // HTML.
        printWebView = webView
        webView.webViewClient = PrintWebViewClient(this, activity, path)

        val html = buildHtml(activity, selected)
        // The page is loaded with no base URL, so images rely on the absolute URIs built in
        // renderNote.
        webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null)
        // Only the number of selected notes is recorded.
        analytics.logEvent(bundleOf("number_of_notes" to selected.size), "Printed note")

        return true
    }

    suspend fun printWithFeedback(path: String, selected: List<Note>, activity: NotesActivity) {
        val success = printNotes(path, selected, activity)
        // On failure, the shared feedbackSubjectPrefix is set to the localized failure message and
        // a short toast shows that same text.
        if (!success) {
            val failedToPrintMessage = activity.getString(R.string.failed_to_print)
            feedbackSubjectPrefix = failedToPrintMessage
            Log2.i("Going to show toast ${feedbackSubjectPrefix}")
            Toast.makeText(activity, failedToPrintMessage, Toast.LENGTH_SHORT).show()
        }
    }
}
