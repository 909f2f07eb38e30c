package logbook

import kotlinx.serialization.KSerializer

/**
 * How serious a logbook entry is; stored as "i", "w" or "e".
 */
enum class LogbookSeverity {
    Info,
    Warn,
    Error;

    companion object {
        private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION, LogbookDescriptorFactory(1))

        @Suppress("UNCHECKED_CAST")
        fun serializer(): KSerializer<LogbookSeverity> = cachedSerializer as KSerializer<LogbookSeverity>
    }
}
