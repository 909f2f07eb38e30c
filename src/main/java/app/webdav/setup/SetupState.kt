package app.webdav.setup

/**
 * Where the WebDAV setup stands: not tested yet, or the last connection test's outcome.
 */
interface SetupState
