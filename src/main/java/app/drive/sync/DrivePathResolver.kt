/*
 * Turns a Drive file's name and parent id into a slash-separated path for notes and stored files.
 * Both resolve methods first ask the local notebook store for the parent's saved external path.
 * Failing that, they rebuild a parent path from the batch of Drive changes being processed, and
 * finally place the name at the root. resolveRemoteId looks for a saved external path among
 * notebooks first, then among notes.
 */
package app.drive.sync

import com.google.api.services.drive.model.Change
import com.google.api.services.drive.model.File
import domain.AppDatabase
import domain.MetadataRepository
import app.drive.DriveSource
import app.logbook.NoteRepositoryImpl
import app.logbook.NotebookRepository
import util.NotesUtils
import app.util.StringUtils.concat
import app.util.StringUtils

class DrivePathResolver(
    val remoteSource: AppDatabase,
    val localStore: MetadataRepository,
) : DriveSource {
    override suspend fun resolveNotePath(name: String, parentId: String, changes: List<Change>): String {
        val result: String = fetchRemoteId(parentId) ?: buildFilePath(parentId, changes) ?: return StringUtils.prefix("/", name)
        return StringUtils.join(result, "/", name)
    }

    override suspend fun resolveStoragePath(name: String, parentId: String, changes: List<Change>): String {
        // Only names ending in lowercase ".txt" go through the parent lookup. The check is
        // case-sensitive, so "A.TXT" falls to the root branch and becomes "/A.TXT".
        if (!name.endsWith(".txt", false)) {
            // These suffix checks ignore case. ".notesbackup.zip" needs its own branch because
            // such names do not end in ".notesbackup". Both kinds go under "/.backups/", ".jpg"
            // goes under "/.media/", and anything else goes directly under the root without
            // consulting the parent.
            return if (name.endsWith(".notesbackup", true)) "/.backups/${name}"
            else if (name.endsWith(".notesbackup.zip", true)) "/.backups/${name}"
            else if (name.endsWith(".jpg", true)) "/.media/${name}" else "/${name}"
        }
        val result: String = fetchRemoteId(parentId) ?: buildFilePath(parentId, changes) ?: return StringUtils.prefix("/", name)
        return StringUtils.join(result, "/", name)
    }

    /**
     * Returns the matching notebook's stored externalPath. The result is null when the id is
     * empty, no notebook matches, or the notebook has no sync info.
     */
    suspend fun fetchRemoteId(externalId: String): String? {
        var path: String? = null
        // An empty id skips the query. The cast requires localStore to be a NotebookRepository at
        // runtime.
        val notebook = if (externalId.length <= 0) null else (localStore as NotebookRepository).findByExternalId(externalId)
        if (notebook != null) {
            val syncInfo = notebook.syncInfo
            if (syncInfo != null) {
                path = syncInfo.externalPath
            }
        }
        return path
    }

    /**
     * Notebooks take priority, but only when they have a non-null externalPath. A notebook found
     * without a path still falls through to the note lookup. Unlike fetchRemoteId, an empty name
     * is still queried.
     */
    override suspend fun resolveRemoteId(name: String): String? {
        val notebook = (localStore as NotebookRepository).findByExternalId(name)
        if (notebook != null) {
            val syncInfo = notebook.syncInfo
            if (syncInfo != null) {
                val externalPath = syncInfo.externalPath
                if (externalPath != null) return externalPath
            }
        }
        val remote = remoteSource
        // Requires remoteSource to be a NoteRepositoryImpl. Gives null when no note matches or the
        // note has no sync path.
        val note = (remote as NoteRepositoryImpl).getNoteByExternalId(name)
        val path: String? = note?.syncInfo?.externalPath
        return path
    }

    companion object {
        // Prefixes the parent notebook's name when its change is among the given changes.
        @JvmStatic
        fun buildFilePath(fileId: String, changes: List<Change>): String? {
            var parentFile: File? = null
            // Returns null when no change in the batch has this id or its file is null. The parent
            // is resolved one level only, through the "parentNotebook" app property, and only
            // within the same batch.
            val change = NotesUtils.findChangeByFileId(fileId, changes)
            if (change != null) {
                val file = change.file
                if (file != null) {
                    val parent = file.appProperties?.get("parentNotebook")
                    val parentChange = if (parent != null) NotesUtils.findChangeByFileId(parent, changes) else null
                    if (parentChange != null) {
                        parentFile = parentChange.file
                    }
                    return if (parentFile != null) concat("/", parentFile.name, "/", file.name) else StringUtils.prefix("/", file.name)
                }
            }
            return null
        }
    }
}
