/*
 * Subtracts whole 24-hour days from an instant, ignoring time zones.
 */
package dates

import kotlin.time.Duration.Companion.days
import kotlinx.datetime.Instant

fun Instant.minusDays(days: Int): Instant = this - days.days
