/*
 * Three network states, with a Wi-Fi connection kept apart from other connections.
 */
package nl.prinelia.notes.helpers

enum class ConnectionState {
    NOT_CONNECTED,
    CONNECTED_WIFI,
    CONNECTED
}
