/*
 * Same shape as CheckableAction, with a checked state, ShowAsAction.NEVER placement, and always
 * enabled.
 */
package ui.menu

class ToggleAction(
    id: String,
    title: String,
    icon: androidx.compose.ui.graphics.painter.Painter? = null,
    val isChecked: Boolean,
    val onClick: (String) -> Unit,
) : BaseAction(id, title, icon, null, ShowAsAction.NEVER, true)
