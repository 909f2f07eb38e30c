package ui.menu

/**
 * Unlike the other actions, enabled and placement can be set. onClick receives this action.
 */
class ClickableAction(
    id: String,
    title: String,
    icon: androidx.compose.ui.graphics.painter.Painter? = null,
    enabled: Boolean = true,
    showAsAction: ShowAsAction = ShowAsAction.IF_ROOM,
    val onClick: (ClickableAction) -> Unit,
) : BaseAction(id, title, icon, null, showAsAction, enabled)
