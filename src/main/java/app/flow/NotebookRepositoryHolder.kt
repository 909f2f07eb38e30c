package app.flow

import app.notes2.Notebook
import app.notes2.UserNotebook
import domain.MetadataRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The notebooks a notebook can be put under: the root and the top-level notebooks (nesting is
 * one level deep).
 */
class NotebookRepositoryHolder(
    private val adsManager: AdsManager,
    private val notebookRepository: MetadataRepository,
) {
    fun activitySyncBinding(): Flow<List<Notebook>> =
        notebookRepository.observeAll().map { notebooks ->
            listOf<Notebook>(adsManager.getDefaultNotebook()) +
                notebooks.filter { it.parentId == 0L }.map(::UserNotebook)
        }
}
