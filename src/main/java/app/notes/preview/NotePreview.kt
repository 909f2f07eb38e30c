package app.notes.preview

import android.content.Context
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/**
 * The preview of a list entry: the [date] in bold on its own line, then the [text]. Null when
 * there is neither.
 */
fun buildPreview(context: Context, text: String?, date: String?): AnnotatedString? {
    if (text == null && date == null) return null
    return buildAnnotatedString {
        if (date != null) {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(date) }
            if (text != null) append('\n')
        }
        if (text != null) append(text)
    }
}
