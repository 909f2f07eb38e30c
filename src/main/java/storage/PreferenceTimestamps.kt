package storage

import android.content.SharedPreferences
import time.Timestamp

/**
 * Stores [value] under [key] in epoch seconds, as the app stores its times.
 */
fun SharedPreferences.Editor.putTimestamp(key: String, value: Timestamp): SharedPreferences.Editor =
    putLong(key, value.epochSeconds)
