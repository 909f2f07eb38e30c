package layout

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Compose's padding as compiled Java calls it: start, top and end in dp, and the bottom in whole dp. */
object PaddingKt {
    @JvmStatic
    fun padding(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Int): Modifier =
        modifier.padding(start.dp, top.dp, end.dp, bottom.dp)
}
