/*
 * Gives Koin access when Compose has no Koin context of its own. Invoking a provider reads the
 * global context, logs a warning and returns either the context or its root scope. Two shared
 * instances cover the two cases, and each call needs Koin to be started first.
 */
package app.koin

import app.koin.context.GlobalContext
import app.koin.core.KoinContext
import app.koin.level.Level
import app.koin.logger.Logger

/**
 * Falls back to the globally started context, warning that none was provided.
 * Returns either that context itself or its root scope.
 */
class KoinDefaultContextProvider private constructor(private val rootScope: Boolean) : Function0<Any?> {

    override fun invoke(): Any? {
        // Null here means Koin was never started, so no fallback exists and the call throws.
        val context: KoinContext? = GlobalContext.instance
        if (context == null) {
            throw IllegalStateException("KoinApplication has not been started")
        } else {
            run {
                val logger: Logger = context.logger
                logger.log(
                    Level.INFO,
                    """
                    [Warning] - No Koin context defined in Compose, fallback to default Koin context.
                    Use KoinContext(), KoinAndroidContext() or KoinApplication() to setup or create Koin context with Compose and avoid such message.
                    """.trimIndent()
                )
            }
            // The flag picks the return value: true returns the registry's root scope, false
            // returns the context itself.
            return if (rootScope) context.registry.root else context
        }
    }

    companion object {
        /**
         * Returns the KoinContext itself on each call.
         */
        val DEFAULT_PROVIDER = KoinDefaultContextProvider(rootScope = false)
        /**
         * Returns the root scope from the context's registry on each call.
         */
        val FALLBACK_PROVIDER = KoinDefaultContextProvider(rootScope = true)
    }
}
