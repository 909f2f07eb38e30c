/*
 * Builds display strings: the app name followed by a fixed version constant, and a device name
 * from the Build fields that avoids repeating the manufacturer.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import android.os.Build

import nl.prinelia.notes.R

object VersionHelper {
    private const val VERSION = "7.2.9"

    @JvmStatic
    fun buildAppAndVersionString(context: Context): String {
        return String.format("%s %s", context.getString(R.string.app_name), VERSION)
    }

    @JvmStatic
    fun buildDeviceNameString(): String {
        // The match is case-sensitive: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // and model "X1" also gives "Acme X1".
        if (Build.MODEL.startsWith(Build.MANUFACTURER)) {
            return Build.MODEL.capitalize()
        } else {
            return Build.MANUFACTURER.capitalize() + " " + Build.MODEL.capitalize()
        }
    }
}
