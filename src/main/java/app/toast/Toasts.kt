package app.toast

/**
 * The text of the last toast shown, kept for the log and for tests.
 */
object Toasts {
    var lastMessage: String? = null
}
