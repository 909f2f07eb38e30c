/*
 * Exposes the current time in epoch seconds, read through helpers.
 */
package app.notes.util

object ComposeHelpers {
    fun currentEpochSecond(): Long = helpers.currentEpochSecond()
}
