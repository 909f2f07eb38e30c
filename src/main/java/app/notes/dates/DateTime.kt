package app.notes.dates

import java.time.LocalDateTime
import java.time.ZoneId
import time.Timestamp

/**
 * A stored time as a date and time of the device's time zone.
 */
data class DateTime(val value: LocalDateTime)

fun toDateTime(timestamp: Timestamp): DateTime =
    DateTime(LocalDateTime.ofInstant(timestamp.instant, ZoneId.systemDefault()))
