/*
 * Forwards a permission check on a Context to the hasPermission extension.
 */
package app.util

import android.content.Context
import app.permissions.hasPermission

object PermissionUtils {
    fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)
}
