package nl.prinelia.notes.sync.exceptions

import nl.prinelia.notes.util.io.RequestException

/**
 * Sync stops while two notebooks share a title, as their cloud folders would share a path.
 */
class DuplicateNotebooksException : RequestException("Duplicate notebook titles are not allowed")
