package app.search

/**
 * The fixed values the notes screen's buttons hand to its action callback (see [ActionCallback]);
 * each stands for its request and carries nothing.
 */
object NewNote

object ClearSelection

object DeleteSelected

object OpenBackups

object OpenAppearance

object OpenFilters

object DataSource
