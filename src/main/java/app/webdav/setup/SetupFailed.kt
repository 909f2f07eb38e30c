/*
 * Failed setup state carrying the error text; two instances are equal when their messages match,
 * and hash and string come from that message.
 */
package app.webdav.setup

class SetupFailed(val message: String) : SetupState {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SetupFailed) {
            return false
        }
        return message == other.message
    }

    override fun hashCode(): Int = message.hashCode()

    override fun toString(): String = "Failed(message=$message)"
}
