package app.notes.folders

/** Supplies the coroutine dispatchers of the notes screen. */
interface DispatcherProvider
