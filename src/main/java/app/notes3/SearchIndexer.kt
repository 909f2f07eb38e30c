/*
 * Adds normalized title and body text to each note the repository lists as lacking it, saving each
 * updated note in turn; notes whose content is not RawContent are logged and left as they are.
 */
package app.notes3

import domain.AppDatabase
import app.notes2.RawContent
import app.richcontent.RichContentParser
import app.util.formatPath
import text.normalizeText
import logging.Log2

class SearchIndexer(
    private val repository: AppDatabase
) {
    suspend fun indexAllNotes() {
        val notesWithoutText = repository.getNotesWithoutTextNormalized()
        for (note in notesWithoutText) {
            Log2.logger.info("Indexing note ${formatPath(note.title.title)} for search")

            // If it's encrypted, skip it.
            val rawContent = note.content
            if (rawContent is RawContent) {
                val text = rawContent.text
                // The body's normalized form comes from the parsed plain-text rendering, while the
                // stored text keeps the original markup.
                val afterPreProcessing = RichContentParser(1).parse(text)
                val titleWithTitleNormalized = note.title.copy(
                    titleNormalized = normalizeText(note.title.title)
                )
                val contentWithContentNormalized = RawContent(
                    text = text,
                    textNormalized = normalizeText(afterPreProcessing.renderPlainText())
                )
                val newNote = note.copy(
                    title = titleWithTitleNormalized,
                    content = contentWithContentNormalized
                )
                // Each note is saved on its own, so a failure midway leaves earlier notes already
                // indexed.
                repository.updateNote(newNote)
            } else {
                Log2.logger.info("Skipped indexing note ${formatPath(note.title.title)} because it's encrypted")
            }
        }
        Log2.logger.info("Done indexing all notes")
    }
}
