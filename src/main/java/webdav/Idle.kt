package webdav

import app.webdav.setup.SetupState

/** No connection test has run since the input last changed. */
object Idle : SetupState
