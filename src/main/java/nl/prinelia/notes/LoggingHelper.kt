package nl.prinelia.notes

/**
 * The logging set-up the application asks Koin for. NotesApplication plants its logging tree
 * itself (initLogging), so nothing here is called.
 */
class LoggingHelper
