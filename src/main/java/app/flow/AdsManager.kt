package app.flow

import app.notes2.Notebook
import domain.MetadataRepository

/**
 * Supplies the notebook new notes go to when no other is chosen: the root notebook.
 */
class AdsManager(private val notebookRepository: MetadataRepository) {
    fun getDefaultNotebook(): Notebook = notebookRepository.getRootNotebook()
}
