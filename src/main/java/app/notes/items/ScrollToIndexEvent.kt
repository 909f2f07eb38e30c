package app.notes.items

/**
 * Asks the list to scroll to [index]; each event is a new object, so the same index scrolls again.
 */
class ScrollToIndexEvent(val index: Int?)
