package app.util

import event.LiveEvent

object EventUtils {

    /** Sends [event] without a value. */
    fun fire(event: LiveEvent) = event.send(null)
}
