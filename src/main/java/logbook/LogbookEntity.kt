package logbook

import kotlinx.serialization.KSerializer

/**
 * What a logbook entry is about: a Note, a Notebook or a Picture.
 */
abstract class LogbookEntity {
    companion object {
        private val cachedSerializer by lazy(LazyThreadSafetyMode.PUBLICATION, LogbookDescriptorFactory(0))

        @Suppress("UNCHECKED_CAST")
        fun serializer(): KSerializer<LogbookEntity> = cachedSerializer as KSerializer<LogbookEntity>
    }
}
