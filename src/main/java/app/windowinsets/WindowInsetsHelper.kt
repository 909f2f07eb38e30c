/*
 * Reads the insets from the context's current window metrics and wraps them as WindowInsetsCompat.
 */
package app.windowinsets

import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

object WindowInsetsHelper {
    fun currentInsets(context: Context): WindowInsetsCompat {
        // currentWindowMetrics exists only from API 30 onward, so callers need at least that
        // level.
        val windowMetrics = context.getSystemService(WindowManager::class.java).currentWindowMetrics

        // Gets all insets
        val windowInsets = windowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(windowInsets, null)
    }
}
