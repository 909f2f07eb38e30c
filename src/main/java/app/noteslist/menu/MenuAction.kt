package app.noteslist.menu

/** The notes screen's drawer entries and menu items. */
sealed interface MenuAction

/** The trash. */
object BackgroundAction : MenuAction

/** The notebooks screen. */
object NotebooksAction : MenuAction

/** The settings. */
object SettingsAction : MenuAction

/** The help pages. */
object HelpAction : MenuAction

/** The remove-ads screen. */
object RemoveAdsAction : MenuAction

/** A notebook of the drawer, by [id]. */
data class ItemAction(val id: Long) : MenuAction
