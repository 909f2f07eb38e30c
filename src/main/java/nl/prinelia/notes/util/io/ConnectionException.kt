package nl.prinelia.notes.util.io

/**
 * The remote side could not be reached, as opposed to a request that reached it and failed
 * ([RequestException]).
 */
class ConnectionException(cause: Throwable? = null) : RequestException("No connection") {
    init {
        initCause(cause)
    }
}
