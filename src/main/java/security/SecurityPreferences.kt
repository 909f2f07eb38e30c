package security

import android.content.Context
import android.content.SharedPreferences

/**
 * The preferences that hold the app lock: passwordHash, passwordSalt, numberPassword and
 * lockEntireApp.
 */
class SecurityPreferences(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("security", Context.MODE_PRIVATE)
    val preferences: SharedPreferences
        get() = prefs
}
