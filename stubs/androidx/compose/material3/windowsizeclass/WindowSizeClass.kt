package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

/*
 * Stand-in (stubs/): Compose Material 3's window-size-class library, which the registry does not
 * serve. Only the width class, from the window's width in dp at the breakpoints 600 and 840.
 */

class WindowWidthSizeClass private constructor(private val value: Int) : Comparable<WindowWidthSizeClass> {
    override fun compareTo(other: WindowWidthSizeClass) = value.compareTo(other.value)

    override fun equals(other: Any?) = other is WindowWidthSizeClass && other.value == value

    override fun hashCode() = value

    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)
    }
}

class WindowSizeClass(val widthSizeClass: WindowWidthSizeClass)

/** The size class of [activity]'s window, recomputed when its configuration changes. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    val width = LocalConfiguration.current.screenWidthDp
    return WindowSizeClass(
        when {
            width < 600 -> WindowWidthSizeClass.Compact
            width < 840 -> WindowWidthSizeClass.Medium
            else -> WindowWidthSizeClass.Expanded
        }
    )
}
