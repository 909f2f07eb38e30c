package app.settings

/** The settings handlers' name for the stored dark-theme setting. */
typealias ThemeMode = preferences.NightMode
