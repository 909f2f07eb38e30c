package app.ui.screen

/** The icon shown at the start of the toolbar. */
enum class NavIcon {
    MENU,
    BACK
}
