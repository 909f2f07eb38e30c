/*
 * Checkable menu action that is always enabled, with placement fixed to ShowAsAction.NEVER.
 */
package ui.menu

class CheckableAction(
    id: String,
    title: String,
    icon: androidx.compose.ui.graphics.painter.Painter? = null,
    val isChecked: Boolean,
    val onClick: (String) -> Unit,
) : BaseAction(id, title, icon, null, ShowAsAction.NEVER, true)
