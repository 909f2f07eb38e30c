package ui.menu

/**
 * Unlike the other actions, enabled and placement can be set. onClick receives the action's id.
 */
class ClickableAction(
    id: String,
    title: String,
    icon: androidx.compose.ui.graphics.painter.Painter? = null,
    enabled: Boolean = true,
    showAsSupported: ShowAsAction = ShowAsAction.IF_ROOM,
    val onClick: (String) -> Unit,
    val requestFocusOnFirstItem: Boolean = false,
) : BaseAction(id, title, icon, null, showAsSupported, enabled)
