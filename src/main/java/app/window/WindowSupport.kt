/*
 * Chooses the window backend. It uses the extension backend from lazyBackend when one loaded, and
 * otherwise a shared legacy backend created once under a lock. Each call wraps the chosen backend
 * in a new ViewFilters.
 */
package app.window

import android.content.Context
import backendapi.WindowBackend
import java.math.BigInteger
import sidecar.LegacyAdapter
import sidecar.LegacyBackend
import sidecar.LegacyVersions
import windowcore.ApiVersion

object WindowSupport {
    init {
        PasswordPrompt::class.simpleName
    }

    @JvmField
    val lazyBackend: Lazy<WindowBackend?> = lazy(WindowComponentFactory)

    @JvmField
    val fallback: TrackerDecorator = TrackerDecorator.NONE

    @JvmStatic
    fun getBackend(context: Context): ViewFilters {
        var backend: WindowBackend? = lazyBackend.value

        // Without an extension backend, use the lazily created legacy one
        if (backend == null) {
            // The unlocked check skips the lock once the instance exists. The second check inside
            // the lock stops two threads from each creating an instance.
            if (LegacyBackend.instance == null) {
                val lock = LegacyBackend.lock
                lock.lock()
                try {
                    if (LegacyBackend.instance == null) {
                        var adapter: LegacyAdapter? = null
                        try {
                            val version = LegacyVersions.currentVersion()
                            if (version != null) {
                                val minimum = ApiVersion.MINIMUM
                                val current = version.bigIntegerLazy.value as BigInteger
                                val required = minimum.bigIntegerLazy.value as BigInteger
                                // The adapter is kept only when the current version is at least
                                // ApiVersion.MINIMUM and validate passes. Otherwise, or if
                                // anything throws, the backend gets a null adapter.
                                if (current >= required) {
                                    val candidate = LegacyAdapter(context)
                                    if (candidate.validate()) {
                                        adapter = candidate
                                    }
                                }
                            }
                        } catch (th: Throwable) {
                        }
                        // The instance is set even with a null adapter, so later calls skip
                        // creation.
                        LegacyBackend.instance = LegacyBackend(adapter)
                    }
                } finally {
                    lock.unlock()
                }
            }

            backend = LegacyBackend.instance!!
        }
        return ViewFilters(backend)
    }
}
