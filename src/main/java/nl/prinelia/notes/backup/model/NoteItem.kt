/*
 * Holds one note for Gson-based backup JSON. The timestamps are written as created and updated,
 * while the @Transient id and notebookId are left out.
 */
package nl.prinelia.notes.backup.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import helpers.currentEpochSecond

@Keep
data class NoteItem(
    @Transient val id: Long = 0,
    @Transient val notebookId: Long = 0,
    @SerializedName(value = "created") val createdSeconds: Long = currentEpochSecond(),
    @SerializedName(value = "updated") val updatedSeconds: Long = currentEpochSecond(),
    val title: String,
    val externalId: String? = null,
    val remoteId: String? = null,
    val color: String? = null,
    val text: String
)
