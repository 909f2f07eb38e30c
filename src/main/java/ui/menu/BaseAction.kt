package ui.menu

import androidx.compose.ui.graphics.painter.Painter

/** Where a menu action is placed: in the app bar when there is room, always, or only in the overflow. */
enum class ShowAsAction { IF_ROOM, ALWAYS, NEVER }

/** What every menu action carries; the subclasses fix the placement and the callback. */
abstract class BaseAction(
    val id: String,
    val title: String,
    val icon: Painter?,
    val contentDescription: String?,
    val showAsAction: ShowAsAction,
    val enabled: Boolean,
)
