package app.retry

import logging.Log2
import nl.prinelia.notes.util.io.RequestException

object RepeatRunner {

    /**
     * Run [lambda] again, if needed.
     *
     * Throws a [RequestException] when [lambda] has already run [maxRepeatCount] times
     * and still asks to run again.
     *
     * @param lambda The code to run, returning true if we should run again.
     */
    suspend fun repeat(
        caller: String,
        maxRepeatCount: Int,
        lambda: suspend (isFirstRun: Boolean) -> Boolean
    ) {
        // Counts finished runs, so the lambda runs at most maxRepeatCount times.
        var repeatCount = 0
        var repeat = true
        while (repeat) {
            // Checked before each run: with 3, three runs that each return true end in a throw.
            // Zero throws before any run.
            if (repeatCount == maxRepeatCount) {
                val e = RequestException("Too many repeats for $caller")
                Log2.d(e)
                throw e
            }
            val isFirstRun = repeatCount == 0
            repeatCount++
            repeat = lambda(isFirstRun)
        }
    }
}
