/*
 * Draws a fixed-size square button with an icon stacked over a text label. ActionButton lets
 * callers that hold an explicit composer and changed flags reach it. It hands a stored composable
 * lambda to composableCall, then invokes the result as a five-argument function, with the composer
 * and flags appended after the three real arguments.
 */
package app.richcontent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.compose.composableCall

/** A square button showing [icon] above the string resource [label]. */
@Composable
fun ActionButtonContent(icon: ImageVector, label: Int, onClick: () -> Unit) {
    // A 96 dp size on both sides gives the square shape, and zero content padding leaves the whole
    // area to the column.
    Button(
        onClick = onClick,
        modifier = Modifier.size(96.dp),
        colors = ButtonDefaults.buttonColors(colorResource(2131099686)),
        contentPadding = PaddingValues(0.dp),
    ) {
        // Centring on both axes keeps icon and label in the middle of the square.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            Icon(icon, contentDescription = null)
            Text(stringResource(label), textAlign = TextAlign.Center)
        }
    }
}

/** [ActionButtonContent] drawn with the composer and changed flags a decompiled caller was given. */
@Suppress("UNCHECKED_CAST")
fun ActionButton(icon: ImageVector, label: Int, onClick: Function0<Unit>, composer: Composer, changed: Int) {
    // The unchecked cast expects the three declared parameters followed by Composer and the
    // changed Int, in that order.
    composableCall<Function5<ImageVector, Int, () -> Unit, Composer, Int, Unit>>(actionButtonCall)
        .invoke(icon, label, onClick, composer, changed)
}

/**
 * Kept at file level, so every ActionButton call reuses this one lambda instance.
 */
private val actionButtonCall: @Composable (ImageVector, Int, () -> Unit) -> Unit =
    { icon, label, onClick -> ActionButtonContent(icon, label, onClick) }
