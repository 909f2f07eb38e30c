package nl.prinelia.notes.util.io

import java.io.IOException

/**
 * The remote side could not be reached, as opposed to a request that reached it and failed
 * ([RequestException]).
 */
class ConnectionException(cause: Throwable? = null) : IOException(cause)
