package app.di3

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module

/**
 * Moved out of CacheModule.kt: reads Module._createdAtStart, which Koin keeps internal (no public
 * getter).
 */
@OptIn(KoinInternalApi::class)
internal fun Module.prepareIfCreatedAtStart(instanceFactory: SingleInstanceFactory<*>) {
    // The module also keeps the single when its flag is set
    if (_createdAtStart) {
        prepareForCreationAtStart(instanceFactory)
    }
}
