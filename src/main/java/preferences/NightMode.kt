package preferences

/**
 * The stored dark-theme setting that the app applies at start.
 */
enum class NightMode {
    DISABLED,
    FOLLOW_SYSTEM,
    AUTO,
    ENABLED
}
