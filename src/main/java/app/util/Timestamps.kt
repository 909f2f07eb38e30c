package app.util

import android.content.SharedPreferences
import java.time.temporal.ChronoUnit
import time.Timestamp

/**
 * The time stored under [key] in epoch seconds (as storage.putTimestamp writes it), or null when
 * nothing is stored.
 */
fun SharedPreferences.getTimestamp(key: String): Timestamp? =
    if (contains(key)) Timestamp.fromEpochSeconds(getLong(key, 0L)) else null

fun Timestamp.minusDays(days: Int): Timestamp = Timestamp(instant.minus(days.toLong(), ChronoUnit.DAYS))
