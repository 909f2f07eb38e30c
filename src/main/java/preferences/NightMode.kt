package preferences

/**
 * The stored dark-theme setting that the app applies at start.
 */
enum class NightMode {
    DISABLED,
    FOLLOW_SYSTEM,
    AUTO,
    ENABLED;

    companion object {
        /** The automatic theme, as the settings handlers name it (ThemeMode.Auto). */
        @JvmField
        val Auto = AUTO
    }
}
