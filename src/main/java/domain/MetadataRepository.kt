/*
 * Declares the notebook store: inserting, looking up by id, external id, path or title under a
 * parent, listing and counting children, and updating sync state or deleting. insert reports its
 * outcome as an InsertResult.
 */
package domain

import app.notes2.DefaultNotebook
import app.notes2.InsertResult
import app.notes2.Notebook2
import kotlinx.coroutines.flow.Flow

/**
 * The notebook store. [app.logbook.NotebookRepository] implements it over the Room notebook DAO.
 */
interface MetadataRepository {
    suspend fun countChildren(parentId: Long): Int
    suspend fun insert(notebook: Notebook2): InsertResult
    suspend fun findById(id: Long): Notebook2?
    suspend fun findByExternalId(externalId: String): Notebook2?
    suspend fun findByExternalPath(externalPath: String): Notebook2?
    suspend fun findByPathAndParent(externalPath: String, parentId: Long): Notebook2?
    suspend fun findByTitleAndParent(title: String, parentId: Long): Notebook2?
    suspend fun getChildren(parentId: Long): List<Notebook2>
    suspend fun getAll(): List<Notebook2>
    suspend fun getUnsynced(): List<Notebook2>
    /**
     * getRootNotebook and observeAll are not suspending. observeAll returns a Flow that delivers
     * notebook lists to its collectors.
     */
    fun getRootNotebook(): DefaultNotebook
    suspend fun deleteNotebook(id: Long)
    suspend fun updateSyncState(id: Long, synced: Boolean)
    fun observeAll(): Flow<List<Notebook2>>
    suspend fun markDeleted(id: Long)
    suspend fun updateNotebook(notebook: Notebook2)
}
