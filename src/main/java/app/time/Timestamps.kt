package app.time

import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime as inZone

/** Epoch milliseconds as an instant. */
fun Long.toTimestamp(): Instant = Instant.fromEpochMilliseconds(this)

/** The instant as the local date and time of the device's time zone. */
fun Instant.toLocalDateTime(): kotlinx.datetime.LocalDateTime = inZone(TimeZone.currentSystemDefault())
