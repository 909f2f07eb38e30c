/*
 * Fetches the entries for a sync action, posts the notes resolved from their note-id targets, then
 * posts the entries themselves.
 */
package app.dispatch

import app.records.NoteIdTarget
import app.records.SyncAction

/** Loads entities and updates the LiveData. */
suspend fun EntityViewModel.loadEntityIds(entity: SyncAction) {
    val entities = entityCache.entriesFor(entity)
    val ids = entities.mapNotNull { (it.entity as? NoteIdTarget)?.id }.toList()
    resultLiveData.postValue(fetchEntities(ids))
    entitiesLiveData.postValue(entities)
    entitiesLiveData.postValue(entityCache.entriesFor(entity))
}
