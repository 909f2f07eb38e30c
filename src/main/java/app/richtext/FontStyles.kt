package app.richtext

import androidx.compose.ui.text.font.FontStyle

/** FontStyle values, boxed, for Java callers, which cannot call the value class's constructor. */
object FontStyles {
    @JvmField
    val ITALIC: Any? = FontStyle(1)
}
