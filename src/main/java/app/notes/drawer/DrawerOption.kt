package app.notes.drawer

/**
 * What the notes screen's drawer has selected: one of the notebooks, one of the fixed entries
 * below them, or nothing. Choosing an entry hands it to the screen, which shows its notes.
 */
sealed interface DrawerOption

/** Nothing is selected in the drawer. */
object DrawerOptionNone : DrawerOption

/** A notebook of the drawer's list, by its id. */
data class NotebookDrawerOption(val id: Long) : DrawerOption

/** The fixed entry right below the notebooks. */
object FirstEntry : DrawerOption

/** The first fixed entry after the divider. */
object SecondEntry : DrawerOption

/** The second fixed entry after the divider. */
object ThirdEntry : DrawerOption

/** The third fixed entry after the divider. */
object FourthEntry : DrawerOption

/** The optional entry at the foot of the drawer, below its own divider. */
object FooterEntry : DrawerOption
