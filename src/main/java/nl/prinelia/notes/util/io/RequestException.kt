package nl.prinelia.notes.util.io

import java.io.IOException

/**
 * A failed request, with an optional status code.
 */
open class RequestException(message: String = "Failed request", val statusCode: Int = 0)
    : IOException("$message ($statusCode)") {

    /**
     * The form the Java subclasses and callers use: bit 1 of [defaults] leaves the message at its
     * default, bit 2 the status code.
     */
    constructor(message: String?, statusCode: Int, defaults: Int) : this(
        if (defaults and 1 != 0 || message == null) "Failed request" else message,
        if (defaults and 2 != 0) 0 else statusCode
    )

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
