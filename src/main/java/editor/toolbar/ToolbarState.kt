package editor.toolbar

/**
 * Which toolbar buttons the focused block offers (show*) and which text styles are active at the
 * selection (active*).
 */
data class ToolbarState @JvmOverloads constructor(
    val showHeading: Boolean = false,
    val showBold: Boolean = false,
    val showItalic: Boolean = false,
    val showUnderline: Boolean = false,
    val showStrikethrough: Boolean = false,
    val showList: Boolean = false,
    val showCheckbox: Boolean = false,
    val showCamera: Boolean = false,
    val showTable: Boolean = false,
    val showAddColumn: Boolean = false,
    val showRemoveColumn: Boolean = false,
    val showAddRow: Boolean = false,
    val showRemoveRow: Boolean = false,
    val activeHeading: Boolean = false,
    val activeBold: Boolean = false,
    val activeItalic: Boolean = false,
    val activeUnderline: Boolean = false,
    val activeStrikethrough: Boolean = false,
    val activeList: Boolean = false
)
