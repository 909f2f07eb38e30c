/*
 * Loads every notebook from the repository, reorders them with ListFlattener, then counts notes
 * per notebook, giving one NotebookWithCount per flattened notebook.
 */
package app.flow

import domain.AppDatabase
import domain.MetadataRepository
import app.notebook.NotebookWithCount
import app.notes2.UserNotebook

/**
 * 加载笔记本，按 [ListFlattener] 展开后为每个笔记本附上笔记数量
 */
class PageLoader(val treeBuilder: ListFlattener, val repo: MetadataRepository, val counter: AppDatabase) {

    suspend fun invoke(): List<NotebookWithCount> {
        val notebooks = repo.getAll()
        val treeNotebook = treeBuilder.flatten(notebooks)
        return treeNotebook.map {
            // One count query runs per notebook, in flattened order.
            val noteCount = counter.countNotesInNotebook(it.id)
            NotebookWithCount(UserNotebook(it), noteCount)
        }
    }
}
