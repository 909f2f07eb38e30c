package app.notes.events

/**
 * What happened to the note or notebook whose id a change notification carries.
 */
enum class ChangeType {
    CREATED,
    UPDATED,
    DELETED
}
