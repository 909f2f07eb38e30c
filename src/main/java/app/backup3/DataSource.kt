package app.backup3

import com.google.gson.Gson

/**
 * The Gson instance backups are written and read with.
 */
class DataSource {
    val gson: Gson = Gson()
}
