package app.notes.util

import dates.DateTimeUtils
import time.Timestamp

/** This time in the device's time zone. */
fun Timestamp.toLocalDateTime() = DateTimeUtils.toLocalDateTime(this)
