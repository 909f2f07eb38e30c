package app.storage2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Runs the timers that end a [RateLimiter]'s rate-limit mode, apart from the calls being limited.
 */
object RateLimiterScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)

/**
 * How often a [RateLimiter] checks again for a free permit.
 */
object RateLimitDefaults {
    const val pollIntervalMillis = 100L
}
