package app.material

import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.compose.composableCall

/** Material's Divider as decompiled callers call it, with the composer they were given. */
object Dividers {
    /**
     * [color] is a packed Color, [thickness] and [startIndent] are dp values; bits 2, 4 and 8 of
     * [defaults] take Material's default for color, thickness and start indent instead.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun divider(modifier: Modifier, color: Long, thickness: Float, startIndent: Float, composer: Composer, changed: Int, defaults: Int) {
        composableCall<Function7<Modifier, Long, Float, Float, Int, Composer, Int, Unit>>(dividerCall)
            .invoke(modifier, color, thickness, startIndent, defaults, composer, changed)
    }
}

private val dividerCall: @Composable (Modifier, Long, Float, Float, Int) -> Unit =
    { modifier, color, thickness, startIndent, defaults ->
        Divider(
            modifier = modifier,
            color = if (defaults and 2 != 0) MaterialTheme.colors.onSurface.copy(alpha = 0.12f) else Color(color.toULong()),
            thickness = if (defaults and 4 != 0) 1.dp else Dp(thickness),
            startIndent = if (defaults and 8 != 0) 0.dp else Dp(startIndent),
        )
    }
