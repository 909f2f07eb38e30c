package logging

import timber.log.Timber

/**
 * Short logging calls, written through Timber.
 */
object Log {
    fun i(message: String) = Timber.i(message)

    fun e(message: String) = Timber.e(message)

    fun e(throwable: Throwable, message: String) = Timber.e(throwable, message)
}
