/*
 * Holds the button contents for the cloud account dialogs as composable RowScope lambdas, which
 * dialogs can pass straight in as button content. Only ConnectAccount draws an icon. The AddCircle
 * getter builds that icon on first read and keeps it in addCircleIcon, so every later read returns
 * the same ImageVector.
 */
package feature.cloudaccounts.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** Cached "Filled.AddCircle" vector, built on first use. */
private var addCircleIcon: ImageVector? = null

/**
 * On first read the cache is empty, so the vector is built and stored; every later read takes the
 * early return.
 */
private val AddCircle: ImageVector
    get() {
        addCircleIcon?.let { return it }
        // The 24 dp default size matches the 24 by 24 viewport, so one path unit is one dp at
        // default size; for example, x = 12 lands 12 dp from the left edge.
        val icon = ImageVector.Builder(
            name = "Filled.AddCircle",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f,
            autoMirror = false,
        ).apply {
            // Black is only the colour stored in the path. Icon draws it with its own tint, which
            // defaults to the local content colour.
            path(fill = SolidColor(Color.Black)) {
                moveTo(12.0f, 2.0f)
                curveTo(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                reflectiveCurveToRelative(4.48f, 10.0f, 10.0f, 10.0f)
                reflectiveCurveToRelative(10.0f, -4.48f, 10.0f, -10.0f)
                reflectiveCurveTo(17.52f, 2.0f, 12.0f, 2.0f)
                close()
                // From here the relative commands move from the current point: starting at (17,
                // 13), a relative horizontal move of -4 reaches (13, 13), and a relative vertical
                // move of 4 then reaches (13, 17).
                moveTo(17.0f, 13.0f)
                horizontalLineToRelative(-4.0f)
                verticalLineToRelative(4.0f)
                horizontalLineToRelative(-2.0f)
                verticalLineToRelative(-4.0f)
                lineTo(7.0f, 13.0f)
                verticalLineToRelative(-2.0f)
                horizontalLineToRelative(4.0f)
                lineTo(11.0f, 7.0f)
                horizontalLineToRelative(2.0f)
                verticalLineToRelative(4.0f)
                horizontalLineToRelative(4.0f)
                verticalLineToRelative(2.0f)
                close()
            }
        }.build()
        // The vector is stored before returning so the next read is served from the cache.
        addCircleIcon = icon
        return icon
    }

/**
 * Content lambdas for the buttons of the cloud account dialogs.
 */
internal object WipeDialogButtons {
    /**
     * These are vals, so each lambda is created once with the object and reused on every
     * recomposition.
     */
    val ConfirmWipe: @Composable RowScope.() -> Unit = {
        Text("Yes, wipe")
    }
    val CancelWipe: @Composable RowScope.() -> Unit = {
        Text("No, cancel")
    }
    /**
     * The 8 dp spacer keeps the icon and label apart inside the button's row.
     */
    val ConnectAccount: @Composable RowScope.() -> Unit = {
        Icon(AddCircle, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Connect account")
    }
    val DisconnectAccount: @Composable RowScope.() -> Unit = {
        Text("Disconnect")
    }
    val CancelButton: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
