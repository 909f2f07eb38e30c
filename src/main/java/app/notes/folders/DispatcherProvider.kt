package app.notes.folders

/** Supplies the coroutine dispatchers of the notes screen. */
interface DispatcherProvider

/** The preferences store the notes screen is given. */
interface PreferencesRepository
