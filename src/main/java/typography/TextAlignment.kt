package typography

import androidx.compose.ui.text.style.TextAlign

/** A text alignment by Compose's TextAlign value: 1 left, 2 right, 3 centre, 4 justify, 5 start, 6 end. */
class TextAlignment(val value: Int) {
    val textAlign: TextAlign
        get() = when (value) {
            1 -> TextAlign.Left
            2 -> TextAlign.Right
            3 -> TextAlign.Center
            4 -> TextAlign.Justify
            6 -> TextAlign.End
            else -> TextAlign.Start
        }
}
