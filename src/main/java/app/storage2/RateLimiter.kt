package app.storage2

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Log2

/**
 * A rate limiter that limits the number of calls started through a function.
 *
 * @param maxConcurrency How many permits may be in use at the same time during rate limit mode.
 */
class RateLimiter(
    private val maxConcurrency: Int = 1
) {

    /**
     * With 0, tryAcquire would never succeed in rate-limit mode and acquire would poll forever.
     */
    init {
        if (maxConcurrency <= 0) {
            throw IllegalArgumentException("Max concurrency during rate-limit must be higher than 0")
        }
    }

    /** Make sure no member variable changes are in progress. */
    private val mutex = Mutex()

    /** Permitters that handle the calls. */
    private val permitters = Array(5) {
        Permitter().apply {
            // 0 marks a never-used permitter. Its first grant starts its schedule from the current
            // time.
            availableAt = 0L
        }
    }

    /** At what interval (in milliseconds) permits are granted. */
    private val intervalMillis = (1_000 / 5.0).toLong() * permitters.size

    /** At what interval (in milliseconds) permits are granted during rate limit. */
    private val rateLimitMillis = (1_000 / 1.0).toLong() * maxConcurrency

    /** How many permits are in use at the same time. */
    private var permitsInUse = 0

    /** Whether this limiter should operate in rate-limit mode where permits take longer to be available. */
    private var rateLimited = false

    /** Start a call. */
    suspend fun acquire() {

        // Wait if no permits
        // ---------------------------------------------------------------------------------------------------------

        while (!tryAcquire()) {
            delay(RateLimitDefaults.pollIntervalMillis)
        }

        // Wait for specific permitter
        // ---------------------------------------------------------------------------------------------------------

        val delayMillis = mutex.withLock {
            // Chosen and advanced under the mutex so two callers never claim the same slot time.
            val permitter = findEarliestPermitter()
            val now = System.currentTimeMillis()
            val availableAt = permitter.availableAt
            val timeDiff = availableAt - now

            // A past time advances from its old value, not from now. A permitter at now−3000 keeps
            // granting immediate starts, about three, until it passes now.
            if (availableAt < now) {
                // Instant
                if (availableAt == 0L) {
                    permitter.availableAt = System.currentTimeMillis()
                }
                // intervalMillis is 200 × 5 = 1000 ms, so each permitter starts one call per
                // second, about five per second across all five.
                permitter.availableAt += intervalMillis
                0L
            } else {
                // Concurrently
                if (availableAt == 0L) {
                    permitter.availableAt = System.currentTimeMillis()
                }
                permitter.availableAt += intervalMillis

                timeDiff.coerceAtLeast(0)
            }
        }

        // Go
        // ---------------------------------------------------------------------------------------------------------

        val timeout = if (rateLimited) {
            rateLimitMillis
        } else {
            delayMillis
        }
        try {
            delay(timeout)
        } finally {

            // Complete
            // -----------------------------------------------------------------------------------------------------

            withContext(NonCancellable) {
                mutex.withLock {
                    // The slot is freed before acquire returns, so the limit counts callers still waiting
                    // to start, not calls in progress.
                    permitsInUse--
                }
            }
        }
    }

    /**
     * Try to start a call.
     *
     * @return true if accepted.
     */
    private suspend fun tryAcquire(): Boolean {
        mutex.withLock {
            val permits = if (rateLimited) {
                maxConcurrency
            } else {
                permitters.size
            }
            val acquired = permitsInUse < permits
            if (acquired) {
                permitsInUse++
            }
            return acquired
        }
    }

    /**
     * Find a permitter that is available first.
     */
    private fun findEarliestPermitter(): Permitter {
        var permitter: Permitter? = permitters.firstOrNull()
        permitter?.let {
            var permitLowest = it.availableAt
            for (i in 1 until permitters.size) {
                val otherPermitter = permitters[i]
                val otherPermitLowest = otherPermitter.availableAt
                if (permitLowest > otherPermitLowest) {
                    permitter = otherPermitter
                    permitLowest = otherPermitLowest
                }
            }
        }
        return permitter ?: throw IllegalStateException("No permitter available")
    }

    /**
     * Enter rate-limit mode for a certain amount of milliseconds.
     */
    suspend fun enterRateLimitMode(rateLimitReqWaitMillis: Long) {
        mutex.withLock {
            if (!rateLimited) {
                // The mode lasts five times the requested wait, e.g. 2000 gives 10000 ms. Calls
                // made while already limited change nothing.
                val rateLimitWaitMillis = rateLimitReqWaitMillis * 5
                Log2.logger.info("Entering rate limited mode for ${rateLimitWaitMillis}ms")
                rateLimited = true

                // Delay all permitters so no other job during rate limit is run
                val now = System.currentTimeMillis()
                val permitter = findEarliestPermitter()
                val timeDiff = permitter.availableAt - now
                // Shifts every permitter so the earliest is free no sooner than the requested
                // wait. Earliest at now+300 with 2000 requested moves all by 1700.
                val delayMillis = rateLimitReqWaitMillis - timeDiff
                if (delayMillis > 0) {
                    Log2.logger.info("Going to delay all permitters")
                    permitters.forEach {
                        it.availableAt += delayMillis
                    }
                }

                // Remove rate limit mode after time is over
                RateLimiterScope.launch {
                    delay(rateLimitWaitMillis)
                    Log2.logger.info("Leaving rate limited mode")
                    mutex.withLock {
                        rateLimited = false
                    }
                }
            }
        }
    }

}
