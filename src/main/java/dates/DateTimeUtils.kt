/*
 * Converts a stored timestamp to a local date and time, going through its Java instant and then
 * kotlinx-datetime.
 */
package dates

import app.util.toLocalDateTime
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toKotlinInstant
import time.Timestamp

object DateTimeUtils {
    /** [timestamp] in the device's time zone. */
    fun toLocalDateTime(timestamp: Timestamp): LocalDateTime = timestamp.instant.toKotlinInstant().toLocalDateTime()
}
