package app.ui2

import android.content.Context
import android.content.Intent

/**
 * Makes the intents that open the app's screens.
 */
interface CloudClient {
    fun loginIntent(context: Context, loginButtonTextResId: Int): Intent

    /** The settings screen, where the pro version is bought. */
    fun createIntent(context: Context): Intent
}
