package preferences

/**
 * How often an automatic backup is due. The order matters: AutoBackupChecker reads the ordinal
 * (Never, then every 3, 6 and 30 days).
 */
enum class BackupFrequency {
    Never,
    BiWeekly,
    Weekly,
    Monthly
}
