package app.ui.compose2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import app.notes.model.NoteText
import com.github.difflib.patch.DeltaType
import com.github.difflib.patch.Patch

/**
 * Writes a diff as the second note's text: lines only the first note has are struck through on a
 * red ground, lines only the second note has stand on a green ground.
 */
class DiffStyler {
    private val removed = SpanStyle(background = Color(0x66E57373), textDecoration = TextDecoration.LineThrough)
    private val added = SpanStyle(background = Color(0x6681C784))

    fun toNoteText(diff: Patch<String>): NoteText = buildAnnotatedString {
        val lines = ArrayList<Pair<String, SpanStyle?>>()
        for (delta in diff.deltas) {
            if (delta.type == DeltaType.EQUAL) {
                delta.target.lines.forEach { lines.add(it to null) }
                continue
            }
            delta.source.lines.forEach { lines.add(it to removed) }
            delta.target.lines.forEach { lines.add(it to added) }
        }
        lines.forEachIndexed { index, (line, style) ->
            if (index > 0) append('\n')
            if (style == null) append(line) else withStyle(style) { append(line) }
        }
    }
}
