package app.webdav.setup

/** The last connection test succeeded, so the input may be confirmed. */
object SetupSucceeded : SetupState
