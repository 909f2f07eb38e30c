package nl.prinelia.notes.sync.exceptions

import nl.prinelia.notes.util.io.RequestException

/** Remote data is missing. */
class MissingDataException(message: String) : RequestException(message)
