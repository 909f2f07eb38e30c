package app.time

import kotlinx.datetime.Instant

/** Epoch milliseconds as an instant. */
fun Long.toTimestamp(): Instant = Instant.fromEpochMilliseconds(this)
