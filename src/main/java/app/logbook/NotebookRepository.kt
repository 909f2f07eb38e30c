/*
 * Maps notebook operations onto a Room folder DAO, converting folder entities to and from
 * Notebook2 with toFolder and toNotebook. Lookups return a domain object, or null when no row
 * matches. Each write that runs goes to the DAO first and then reports the affected id to the
 * NoteListeners registry as CREATED, UPDATED or DELETED. The root notebook is never stored; it is
 * built from a string resource on each call.
 */
package app.logbook

import android.content.Context
import nl.prinelia.notes.R
import helpers.currentEpochSecond
import app.data2.FolderDao
import app.notes.events.ChangeType
import app.notes.events.NoteListeners
import app.notes2.DefaultNotebook
import app.notes2.InsertResult
import app.notes2.Notebook2
import domain.MetadataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import model.toFolder
import model.toNotebook

/**
 * Room-backed implementation of [MetadataRepository].
 *
 * Manages CRUD operations for notebooks in the database.
 *
 * @property context Used to load the root notebook's title
 * @property stateRegistry Change event broadcasting
 * @property dao Room DAO for database operations
 */
class NotebookRepository(
    private val context: Context,
    private val stateRegistry: NoteListeners,
    private val dao: FolderDao
) : MetadataRepository {

    override suspend fun countChildren(parentId: Long): Int {
        // An id of 0 short-circuits to 0 without a query, so asking about that id never reaches
        // the DAO.
        if (parentId == 0L) return 0
        return dao.countChildren(parentId)
    }

    override suspend fun insert(notebook: Notebook2): InsertResult {
        val entity = notebook.toFolder()
        // The id returned by the DAO insert is the one listeners are told about and the one
        // InsertResult carries.
        val id = dao.insert(entity)
        stateRegistry.notifyChanged(id, ChangeType.CREATED)
        return InsertResult(id = id)
    }

    override suspend fun findById(id: Long): Notebook2? {
        val entity = dao.findById(id)
        val notebook = entity?.toNotebook()
        return notebook
    }

    override suspend fun findByExternalId(externalId: String): Notebook2? {
        val entity = dao.findByExternalId(externalId)
        val notebook = entity?.toNotebook()
        return notebook
    }

    override suspend fun findByExternalPath(externalPath: String): Notebook2? {
        val entity = dao.findByExternalPath(externalPath)
        val notebook = entity?.toNotebook()
        return notebook
    }

    override suspend fun findByPathAndParent(externalPath: String, parentId: Long): Notebook2? {
        val entity = dao.findByExternalPathAndParent(externalPath, parentId)
        val notebook = entity?.toNotebook()
        return notebook
    }

    override suspend fun findByTitleAndParent(title: String, parentId: Long): Notebook2? =
        dao.findByTitleAndParent(title, parentId)?.toNotebook()

    override suspend fun getChildren(parentId: Long): List<Notebook2> {
        // Any id of 0 or below yields an empty list, so negative ids are caught here as well as 0.
        if (parentId <= 0) return emptyList()

        val children = dao.getByParent(parentId)
            .map { it.toNotebook() }
            .filterNot { it.syncInfo.isDeleted }
        return children
    }

    override suspend fun getAll(): List<Notebook2> {
        val entities = dao.getAll()
        val notebooks = entities.map { it.toNotebook() }
        return notebooks
    }

    override suspend fun getUnsynced(): List<Notebook2> {
        val entities = dao.getUnsynced()
        val notebooks = entities.map { it.toNotebook() }
        return notebooks
    }

    override fun getRootNotebook(): DefaultNotebook {
        // The title is read from resources on every call, so it follows the current locale rather
        // than a saved value.
        val rootName = context.getString(R.string.notebook_root)
        val rootNotebook = DefaultNotebook(title = rootName)
        return rootNotebook
    }

    override suspend fun deleteNotebook(id: Long) {
        // When no row matches, the method returns silently: nothing is deleted and no DELETED
        // event fires.
        val notebook = dao.findById(id) ?: return

        // The loaded entity is needed to remove its segments, which happens before the row itself
        // is deleted, and listeners hear only after both steps.
        dao.deleteSegments(notebook)
        dao.delete(id)
        stateRegistry.notifyChanged(id, ChangeType.DELETED)
    }

    override suspend fun updateSyncState(id: Long, synced: Boolean) {
        dao.markSynced(synced, id)
        stateRegistry.notifyChanged(id, ChangeType.UPDATED)
    }

    override fun observeAll(): Flow<List<Notebook2>> {
        val entitiesFlow = dao.observeAll()
        // Each list the DAO emits is mapped again, and notebooks marked deleted stay in it.
        val notebooksFlow = entitiesFlow.map { entities ->
            entities.map { it.toNotebook() }
        }
        return notebooksFlow
    }

    override suspend fun markDeleted(id: Long) {
        // Stamps the current epoch second for this id and reports DELETED, but unlike
        // deleteNotebook it makes no delete call.
        dao.updateDeletedState(false, currentEpochSecond(), id)
        stateRegistry.notifyChanged(id, ChangeType.DELETED)
    }

    override suspend fun updateNotebook(notebook: Notebook2) {
        // Writes through insertAll and notifies with the notebook's own id, because insertAll
        // returns no id here.
        dao.insertAll(notebook.toFolder())
        stateRegistry.notifyChanged(notebook.id, ChangeType.UPDATED)
    }
}
