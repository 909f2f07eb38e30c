package nl.prinelia.notes.util.io

import java.io.IOException

/**
 * A failed request, with an optional status code.
 */
open class RequestException(message: String = "Failed request", val statusCode: Int = 0)
    : IOException("$message ($statusCode)") {
    /**
     * Status code 0 means none, and then the message must be non-empty or this throws
     * IllegalArgumentException.
     */
    init {
        require(message.isNotEmpty() || statusCode > 0) {
            "Message or status code is required"
        }
    }

    val isConflict
        get() = statusCode == 409

    val isNotFound
        get() = statusCode == 404
}
