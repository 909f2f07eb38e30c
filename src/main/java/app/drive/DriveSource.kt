package app.drive

import com.google.api.services.drive.model.Change

/**
 * Works out the app's paths for Drive files, which Drive itself only knows by id and parent.
 */
interface DriveSource {

    /**
     * The path of the file [name] under the notebook with the Drive id [parentId], looked up in
     * the local data or else among [changes].
     */
    suspend fun resolveStoragePath(name: String, parentId: String, changes: List<Change>): String

    /**
     * The path of the folder [name] under the notebook with the Drive id [parentId], which a
     * notebook inside another notebook needs.
     */
    suspend fun resolveNotePath(name: String, parentId: String, changes: List<Change>): String

    /**
     * The path stored locally for the Drive id [name], or null when nothing local has it.
     */
    suspend fun resolveRemoteId(name: String): String?
}
