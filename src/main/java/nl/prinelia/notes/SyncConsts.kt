/*
 * Holds the Dropbox app key used by the package.
 */
package nl.prinelia.notes

object SyncConsts {
    val DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY"
}
