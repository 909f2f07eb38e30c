/*
 * Decides whether the editor differs from lastSaveResult, emitting on contentChanged if it does
 * and calling loadTemplates if not. The current title and rendered body come from the uiState
 * blocks. The saved text is cleaned the same way, so title, body and notebook id can be compared.
 */
package app.editor

import app.markup.BlockCollector
import app.markup.BlockParser
import app.markup.ChecklistParser
import app.markup.PicturesParser
import app.markup.TableParser

class UpdateNoteContent(private val viewModel: NoteEditorViewModel) {
    suspend operator fun invoke() {
        val currentBlocks = viewModel.uiState.value.blocks
        val richContent = currentBlocks.toRichTextBlocks()
        val previousContent = viewModel.lastSaveResult
        listOf<BlockParser>(ChecklistParser(), BlockCollector(0), PicturesParser(), TableParser(), BlockCollector(1))
        val currentTitle = richContent.getFirstTitle().orEmpty()
        // Saved text starting with markup lines has its checklist and color lines removed before comparing
        val cleanPreviousBody = previousContent?.let { saved ->
            var previousText = saved.localizedContent().text
            // Example: "[checklist]\n[color red]\nBuy milk" becomes "Buy milk"; text not starting
            // with '[' keeps its markup lines.
            if (previousText.startsWith('[')) {
                previousText = previousText.lines()
                    .filterNot { line -> line.startsWith("[checklist") || line.startsWith("[color") }
                    .joinToString("\n")
                    .trimStart()
            }
            previousText.trim()
        }

        // Rendering with an empty attachment set and trimming matches the trimmed saved body, so
        // edge whitespace alone never counts as a change.
        val currentBodyClean = richContent
            .renderWithAttachments(emptySet())
            .trim()

        val signalChannel = viewModel.contentChanged

        when {
            // No saved record yet
            previousContent == null -> {
                // An empty new note (blank title and body) counts as unchanged.
                if (currentTitle.isNotBlank() || currentBodyClean.isNotBlank()) {
                    signalChannel.emit(Unit)
                } else {
                    viewModel.loadTemplates()
                }
            }

            // Compare against the saved record
            else -> {
                // Both sides are trimmed, so "Plan " and "Plan" are equal.
                val hasTitleChanged = previousContent.title.text.trim() != currentTitle.trim()
                val hasContentChanged = cleanPreviousBody != currentBodyClean
                // The saved notebookId is compared with the id held in dateState.
                val hasDateChanged = previousContent.notebookId != viewModel.dateState.value.id.value

                if (hasTitleChanged || hasContentChanged || hasDateChanged) {
                    signalChannel.emit(Unit)
                } else {
                    viewModel.loadTemplates()
                }
            }
        }
    }
}
