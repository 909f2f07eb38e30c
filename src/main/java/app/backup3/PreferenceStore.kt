package app.backup3

import android.content.Context

/** The backup screens' preference store, built on the app [context]. */
class PreferenceStore(val context: Context)
