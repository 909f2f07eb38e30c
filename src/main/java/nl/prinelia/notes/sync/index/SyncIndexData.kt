/*
 * Serializable sync index holding the list of SyncIndexNote entries.
 */
package nl.prinelia.notes.sync.index

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SyncIndexData(val notes: List<SyncIndexNote>)
