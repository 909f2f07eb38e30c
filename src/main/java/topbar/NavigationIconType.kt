package topbar

/**
 * The icon at the start of a top app bar.
 */
enum class NavigationIconType {
    MENU, BACK, CLOSE
}
