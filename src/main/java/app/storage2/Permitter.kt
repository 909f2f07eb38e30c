package app.storage2

/**
 * One slot of a [RateLimiter]: the time (epoch millis) it may start its next call, 0 before its
 * first.
 */
class Permitter {
    var availableAt: Long = 0L
}
