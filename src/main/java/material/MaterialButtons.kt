package material

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.ui.compose.composableCall
import typography.TextAlignment

/**
 * Compose's Text as compiled Java calls it, with the composer and its flags as arguments: the
 * text, its modifier, a font size packed as a sp TextUnit and an alignment; the other arguments
 * are left at Text's defaults.
 */
object MaterialButtons {

    private val text: @Composable (String, Modifier, TextUnit, TextAlign?) -> Unit =
        { value, modifier, fontSize, align -> Text(value, modifier, fontSize = fontSize, textAlign = align) }

    @JvmStatic
    fun showText(
        text: String, modifier: Modifier, color: Long, fontSize: Long, fontStyle: Any?, fontWeight: Any?,
        fontFamily: Any?, letterSpacing: Long, decoration: Any?, align: TextAlignment?, lineHeight: Long,
        overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: Any?, style: Any?,
        composer: Composer, changed: Int, changed1: Int, defaults: Int
    ) {
        // A sp TextUnit packs its unit type in the upper half and the float bits in the lower one.
        val size = if (fontSize == 0L) TextUnit.Unspecified else Float.fromBits((fontSize and 0xFFFFFFFFL).toInt()).sp
        composableCall<(String, Modifier, TextUnit, TextAlign?, Composer, Int) -> Unit>(this.text)
            .invoke(text, modifier, size, align?.textAlign, composer, 0)
    }
}
