package logging

import timber.log.Timber

/**
 * The loggers a level-0 [Logger2] hands its calls on to: the Logger2 trees planted in Timber.
 */
object LoggerRegistry {
    val loggers: List<Logger2>
        get() = Timber.forest().filterIsInstance<Logger2>()
}
