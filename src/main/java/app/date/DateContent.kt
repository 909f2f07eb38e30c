/*
 * Draws the note's title as an editable bold heading, sized from the body text size, and passes
 * each edit to onTitleChange. While the title is empty, a hint can show behind the field.
 */
package app.date

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.richtext2.TitleRichContentItem

/** The note's title as an editable heading; each change goes to [onTitleChange] as text. */
@Composable
fun DateContent(modifier: Modifier, title: TitleRichContentItem, onTitleChange: (Any?) -> Unit, textSize: Float) {
    // The heading is 1.4 times the body size, so a textSize of 16 gives 22.4 sp.
    val style = TextStyle(fontSize = (textSize * 1.4f).sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
    BasicTextField(
        value = title.title,
        onValueChange = { onTitleChange(it) },
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp),
        textStyle = style,
        decorationBox = { field ->
            Box {
                // The hint shows only while the title is empty and a hint is set.
                if (title.title.isEmpty() && title.hint != null) {
                    // The hint keeps the heading style but uses onSurfaceVariant, so it looks
                    // different from typed text.
                    Text(title.hint, style = style.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
                }
                // The field is added after the hint, so Box draws it on top of the hint.
                field()
            }
        }
    )
}
