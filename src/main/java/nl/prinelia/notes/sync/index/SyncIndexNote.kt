/*
 * Serializable index entry for one note; colorName may be absent from the data and then decodes as
 * null.
 */
package nl.prinelia.notes.sync.index

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
data class SyncIndexNote(
    val id: String,
    val path: String,
    val colorName: String? = null,
    val title: String,
)
