package app.logbook

import logbook.LogbookEntry
import kotlinx.coroutines.delay
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import logging.Log2
import java.io.IOException

/**
 * Writes the logbook to disk after a debounce delay.
 */
internal class LogbookWriter(private val logbook: LogbookContext) {

    /**
     * Writes the logbook to disk after a debounce delay.
     * The entries are serialized as a JSON list; failures are logged, not thrown.
     */
    suspend fun write() {
        // Debounce before writing
        delay(SAVE_DEBOUNCE_MS)

        try {
            Log2.i("Writing logbook file")
            // Entries whose toRecordOrNull returns null are dropped silently, so one bad entry
            // does not block saving the rest.
            val entries = logbook.entries
                .asSequence()
                .mapNotNull { entry -> entry.toRecordOrNull() }
                .map { record -> record.toLogbookEntry() }
                .toList()
            val jsonString = Json.encodeToString(ListSerializer(LogbookEntry.serializer()), entries)
            logbook.file.writeText(jsonString)
        } catch (e: IOException) {
            Log2.e(e, "Failed to write logbook file")
        } catch (e: SerializationException) {
            Log2.e(e, "Failed to serialize logbook file")
        } catch (e: Exception) {
            // Any other exception is also only logged, so a failed write never propagates to the
            // caller.
            Log2.e(e, "Failed to write logbook file")
        }
    }
}
