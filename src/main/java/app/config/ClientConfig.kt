/*
 * Holds a context, an optional name and settings, and enabled and verbose flags, each assigned
 * once in the init block and read-only afterwards.
 */
package app.config

import android.content.Context
import app.settings.Settings

class ClientConfig(
    context: Context,
    name: String?,
    settings: Settings?,
    enabled: Boolean,
    verbose: Boolean,
) {
    val context: Context
    val name: String?
    val settings: Settings?
    val enabled: Boolean
    val verbose: Boolean

    init {
        this.context = context
        this.name = name
        this.settings = settings
        this.enabled = enabled
        this.verbose = verbose
    }
}
