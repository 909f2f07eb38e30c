/*
 * Computes word, character and image statistics for a note and returns them as a Result.
 * loadNoteInfo fetches the note by id, then computeInfo reads its rich content through
 * NoteDecryptor and strips markup from each text and list item with MarkupParser. It then counts
 * words and characters and sums the attached image file sizes on the IO dispatcher. Failures other
 * than cancellation become Result.failure, but a failed lookup in loadNoteInfo is thrown, not
 * wrapped.
 */
package app.notes4

import app.markup.MarkupParser
import app.notes.usecase.GetNoteUseCase
import app.notes2.Note
import app.checklist.ListItem
import app.richtext2.TextRichContentItem
import app.storage2.AppFileLocations
import app.wordcount.whitespaceRegex
import app.wordcount.wordSeparatorPattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class NoteInfoCalculator internal constructor(
    private val dispatcher: AppFileLocations,
    private val noteRepository: GetNoteUseCase,
    private val decryptor: NoteDecryptor
) {

    suspend fun loadNoteInfo(noteId: Long): Result<NoteStatistics> {
        val note = noteRepository(id = noteId).getOrThrow()
        return computeInfo(note)
    }

    suspend fun computeInfo(note: Note): Result<NoteStatistics> {
        return try {
            val parser = MarkupParser()
            val richContent = decryptor.decryptSafely(note).getOrThrow()
            val imageItems = richContent.attachments
            var numWords = 0
            var numChars = 0

            fun countContent(text: String) {
                // Bullets and dashes are dropped only for word counting, so a lone bullet is not a
                // word. For example, "• milk" counts as 1 word, and "well-known" becomes
                // "wellknown", also 1.
                val textWithoutDots = text
                    .replace("•", "") // bullet lists
                    .replace("-", "") // bullet lists

                val spacesNormalized = whitespaceRegex.replace(textWithoutDots, " ").trim()
                numWords += if (spacesNormalized.isEmpty()) 0 else wordSeparatorPattern.split(spacesNormalized).size
                // Characters come from the original trimmed text, bullets and inner spaces
                // included: "• milk" adds 6.
                numChars += text.trim().length
            }

            richContent.items.filterIsInstance<TextRichContentItem>().forEach {
                val text = parser.parse(it.text).text
                countContent(text)
            }
            richContent.items.filterIsInstance<ListItem>()
                .forEach {
                    val text = parser.parse(it.text).text
                    countContent(text)
                }

            // Total size of the attached images, read off the main thread
            val imageSizeBytes = withContext(Dispatchers.IO) {
                imageItems.sumOf { dispatcher.pictureFile(it.fileName).length() }
            }

            Result.success(
                NoteStatistics(
                    note = note,
                    wordCount = numWords,
                    characterCount = numChars,
                    imageCount = imageItems.size,
                    imageSizeBytes = imageSizeBytes
                )
            )
        } catch (failure: Exception) {
            if (failure is CancellationException) {
                // Respect cancellation
                throw failure
            } else {
                Result.failure(failure)
            }
        }
    }

}
