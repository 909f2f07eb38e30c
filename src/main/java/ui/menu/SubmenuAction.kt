/*
 * Action holding a nested action list, always enabled and placed IF_ROOM.
 */
package ui.menu

class SubmenuAction(
    id: String,
    title: String,
    icon: androidx.compose.ui.graphics.painter.Painter?,
    val submenu: List<BaseAction>,
) : BaseAction(id, title, icon, null, ShowAsAction.IF_ROOM, true)
