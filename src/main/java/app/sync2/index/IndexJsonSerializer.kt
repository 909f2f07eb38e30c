package app.sync2.index

import app.di.NoteEncryptor
import kotlinx.serialization.json.Json
import nl.prinelia.notes.sync.index.SyncIndexData
import preferences.BackupSettings

/**
 * Turns the sync index into the contents of its file: JSON, written through [uploader] like a note.
 */
class IndexJsonSerializer(val uploader: NoteEncryptor, val backupSettings: BackupSettings) {

    val jsonAdapter = JsonAdapter()

    class JsonAdapter {
        fun toJson(data: SyncIndexData): String = Json.encodeToString(SyncIndexData.serializer(), data)
    }
}
