package ui.menu

/**
 * Always enabled and never shown as a direct action. The checked value is fixed for each instance.
 */
class CheckableAction(
    id: String,
    title: String,
    icon: p0.c_2? = null,
    val checked: Boolean,
    val onToggle: (Boolean) -> Unit,
) : BaseAction(id, title, icon, null, ShowAsAction.NEVER, true)
