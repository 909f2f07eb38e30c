package app.conflict2

import androidx.lifecycle.ViewModel
import app.analytics.Analytics
import app.conflict.ResolveConflictViewData
import app.logbook.SyncRepository
import app.notes.usecase.GetNoteUseCase
import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note
import app.notes2.RawContent
import app.notes2.SyncConflict
import app.notes4.NoteDecryptor
import app.sync.ConflictResolution
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The conflict screen's state (ResolveConflictActivity): the note, which holds the server's text
 * since the sync, and its conflict row, which holds the local text. LoadConflictDetails fills it,
 * ResolveConflict keeps the chosen side and ends with [conflictResolved].
 */
class ResolveConflictViewModel(
    val analytics: Analytics,
    private val getNoteUseCase: GetNoteUseCase,
    private val noteDecryptor: NoteDecryptor,
    private val saveNoteUseCase: SaveNoteUseCase,
    val syncConflicts: SyncRepository,
) : ViewModel() {

    lateinit var note: Note
    lateinit var conflict: SyncConflict

    val viewData = MutableStateFlow<ResolveConflictViewData?>(null)
    val selectedResolution = MutableStateFlow(ConflictResolution.None)
    val conflictResolved = MutableSharedFlow<Unit>()

    suspend fun getNote(id: Long, skipLockCheck: Boolean): Result<Note> = getNoteUseCase(id, skipLockCheck)

    suspend fun saveNote(note: Note): Result<Note> = saveNoteUseCase(note)

    /** The note as it was on this device before the sync: the conflict's text and date. */
    fun conflictNote(): Note = note.copy(updatedDate = conflict.localUpdated, content = RawContent(conflict.localContent, null))

    /** The note's text as plain text. */
    suspend fun getConflictContent(note: Note): String = noteDecryptor.decryptSafely(note).getOrThrow().renderPlainText()

    fun selectResolution(resolution: ConflictResolution) {
        selectedResolution.value = resolution
    }
}
