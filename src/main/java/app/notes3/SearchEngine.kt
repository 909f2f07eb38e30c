/*
 * Loads one note by id and, when the caller says it is available, decrypts it if needed, parses it
 * into rich content and builds search hits for a query. loadNote turns every non-cancellation
 * exception from loadNoteOrThrow into a failed Result. A decrypted note is saved back to the
 * database before its content is parsed. SearchHighlighter calls back into this class for
 * textProcessor and findMatches, so their behaviour sets the offsets that end up in the hit index.
 */
package app.notes3

import app.checklist.ListItem
import app.markup.MarkupParser
import app.notes2.EncryptedContent
import app.keystore.KeyRepository
import app.keys.EncryptionKeySource
import domain.AppDatabase
import app.richcontent.RichContent
import app.search.HitIndex
import app.search.Match
import app.storage2.Dispatchers
import notes.sync.NoteDecryptor
import nl.prinelia.notes.util.NotFoundException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext

class SearchEngine(
    private val keyRepository: KeyRepository,
    private val database: AppDatabase,
    val queryParser: NoteDecryptor,
) {

    val textProcessor = MarkupParser()

    suspend fun loadNote(
        noteId: Long,
        query: String?,
        noteAvailable: Boolean,
    ): Result<NoteDetails> {
        return try {
            val noteDetails = loadNoteOrThrow(
                noteId = noteId,
                query = query,
                noteAvailable = noteAvailable,
            )
            Result.success(noteDetails)
        } catch (ce: CancellationException) {
            // Rethrown so that cancelling the calling coroutine stops it, instead of being
            // reported as a failed load.
            throw ce
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private suspend fun loadNoteOrThrow(
        noteId: Long,
        query: String?,
        noteAvailable: Boolean,
    ): NoteDetails {
        // An unknown id throws NotFoundException, which loadNote returns as a failure.
        var note = database.getNoteById(noteId)
            ?: throw NotFoundException()
        var richContent: RichContent? = null
        var hits: HitIndex? = null
        // When noteAvailable is false, the note is returned as stored, with null rich content and
        // null hits.
        if (noteAvailable) {
            val content = note.content
            if (content is EncryptedContent) {
                // The key is looked up by the content's keyId. If there is no key, or its key is
                // null, the note comes back still encrypted, with no rich content or hits.
                val key = (keyRepository as EncryptionKeySource).loadKey(content.keyId)
                if (key?.key != null) {
                    // Decryption runs on the io dispatcher. The result replaces note, so the
                    // update and the parsing below both use the decrypted note.
                    note = withContext(Dispatchers.io) {
                        queryParser.decryptNote(note, false)
                    }
                    database.updateNote(note)
                } else {
                    return NoteDetails(
                        note = note,
                        richContent = null,
                        hits = null,
                    )
                }
            }
            // Parsed on the io dispatcher from note, which at this point is either plain already
            // or freshly decrypted.
            richContent = withContext(Dispatchers.io) {
                app.notes4.NoteDecryptor.decrypt(note)
            }
            // Queries shorter than two characters produce no hit index: "a" leaves hits null,
            // while "ab" is searched.
            if (query != null && query.length >= 2) {
                hits = withContext(Dispatchers.io) {
                    SearchHighlighter(
                        repository = this@SearchEngine,
                        richContent = richContent!!,
                        query = query,
                    )()
                }
            }
            // Both results are computed but not used further
            val checkedCount = richContent?.items?.filterIsInstance<ListItem>()?.count { it.checked } ?: 0
            val relatedNoteCount = database.findNotesWithTitle(note.id, note.notebookId, note.title.title).size
        }
        return NoteDetails(
            note = note,
            richContent = richContent,
            hits = hits,
        )
    }

    companion object {

        /**
         * Each non-null group of each regex match becomes a Match, including the whole-match group
         * 0, and the end offset is exclusive. For example, pattern "ab" on "xabyab" gives ranges
         * 1..2 and 4..5, which become 1–3 and 4–6.
         */
        fun findMatches(
            itemIndex: Int,
            text: String,
            patterns: List<Regex>,
        ): List<Match> {
            val matches = mutableListOf<Match>()
            // Matches are collected pattern by pattern, so the list is in pattern order until it
            // is sorted below.
            patterns.forEach { word ->
                word.findAll(text).forEach { result ->
                    result.groups.filterNotNull().forEach { group ->
                        val range = group.range
                        matches += Match(
                            itemIndex = itemIndex,
                            hitIndex = 0, // set later
                            charStart = range.first,
                            charEnd = range.last + 1,
                        )
                    }
                }
            }
            // sortedBy is stable, so matches with equal starts keep pattern order. hitIndex is
            // then renumbered 0, 1, 2 in text order. Overlapping matches from different words are
            // kept as separate hits.
            return matches
                .sortedBy { it.charStart }
                .mapIndexed { index, hit ->
                    Match(
                        itemIndex = hit.itemIndex,
                        hitIndex = index,
                        charStart = hit.charStart,
                        charEnd = hit.charEnd,
                    )
                }
        }
    }
}
