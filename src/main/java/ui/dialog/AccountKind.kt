package ui.dialog

/**
 * The sections of the settings screen; the screen scrolls to the focused one.
 */
enum class AccountKind {
    General,
    Appearance,
    BackupAndImport,
    Security,
    Synchronization
}
