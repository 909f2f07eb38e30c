package nl.prinelia.notes.migration.protocol

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Message of the migration protocol, with a type and an optional payload.
 */
@Keep
data class Message(val type: Type, val payload: Any?) {

    @Keep
    enum class Type {
        /**
         * Gson uses these names on the wire, so constants may be renamed but changing a string
         * breaks the protocol.
         */
        @SerializedName("use_sync")
        USE_SYNCHRONIZATION,

        @SerializedName("use_backup")
        USE_BACKUP,

        @SerializedName("use_other")
        USE_OTHER,

        @SerializedName("start")
        START,

        @SerializedName("backup_filename")
        BACKUP_FILENAME
    }
}
