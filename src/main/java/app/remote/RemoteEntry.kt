package app.remote

/** An entry of a remote listing at [position]. */
interface RemoteEntry {
    val position: Int
}
