package app.flags

import androidx.datastore.preferences.core.MutablePreferences

/** Adds [tag] to the stored set or removes it from there. */
fun toggleTag(shouldAdd: Boolean, tag: String): suspend (MutablePreferences) -> Unit = { prefs ->
    val current = prefs[enabledFlagsKey] ?: emptySet()
    prefs[enabledFlagsKey] = if (shouldAdd) current + tag else current - tag
}
