/*
 * Wraps an Instant so times can be ordered and converted to and from whole epoch seconds or
 * milliseconds.
 */
package time

import java.time.Instant

/**
 * A point in time, stored in the database as epoch seconds.
 */
data class Timestamp(val instant: Instant) : Comparable<Timestamp> {
    /**
     * Sub-second parts are floored away, so 1500 ms gives 1.
     */
    val epochSeconds: Long
        get() = instant.epochSecond

    /**
     * Compares at full precision, so two values with the same epochSeconds can still differ.
     */
    override fun compareTo(other: Timestamp): Int = instant.compareTo(other.instant)

    companion object {
        fun now(): Timestamp = Timestamp(Instant.now())

        fun fromEpochSeconds(seconds: Long): Timestamp = Timestamp(Instant.ofEpochSecond(seconds))

        fun fromEpochMilliseconds(millis: Long): Timestamp = Timestamp(Instant.ofEpochMilli(millis))
    }
}

fun nowInSeconds(): Long = Instant.now().epochSecond
