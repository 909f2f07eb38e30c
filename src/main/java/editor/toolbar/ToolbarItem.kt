package editor.toolbar

/**
 * The editor toolbar's buttons. Open and Close are the keyboard button at the right end.
 */
enum class ToolbarItem {
    Heading1,
    Bold,
    Italic,
    Underline,
    StrikeThrough,
    UnorderedList,
    Checkbox,
    Camera,
    Table,
    TableAddColumn,
    TableRemoveColumn,
    TableAddRow,
    TableRemoveRow,
    Open,
    Close
}
