package ui.menu

/**
 * Uses the same settings as CheckableAction: always enabled and never shown as a direct action.
 */
class ToggleAction(
    id: String,
    title: String,
    icon: p0.c_2? = null,
    val checked: Boolean,
    val onToggle: (Boolean) -> Unit,
) : BaseAction(id, title, icon, null, ShowAsAction.NEVER, true)
