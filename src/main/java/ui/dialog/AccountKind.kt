package ui.dialog

/**
 * The settings screen's categories, in the order its navigation lists them: the sections, which the
 * screen scrolls to, and the cloud services and migration assistant, which open their screens.
 */
enum class AccountKind {
    General,
    Appearance,
    BackupAndImport,
    Security,
    CLOUD_ACCOUNTS,
    Synchronization,
    MIGRATION
}
