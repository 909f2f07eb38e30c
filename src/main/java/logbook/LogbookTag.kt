package logbook

import kotlinx.serialization.KSerializer

/**
 * Where a logbook entry comes from; stored as "sync" or "editing".
 */
enum class LogbookTag {
    Sync,
    Editing;

    companion object {
        private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION, LogbookDescriptorFactory(2))

        @Suppress("UNCHECKED_CAST")
        fun serializer(): KSerializer<LogbookTag> = cachedSerializer as KSerializer<LogbookTag>
    }
}
