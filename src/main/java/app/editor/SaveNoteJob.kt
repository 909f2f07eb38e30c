package app.editor

import editor.toRichTextBlocks
import logging.Logger
import app.notes2.InsertResult
import app.notes2.Note
import app.notes2.NoteId
import app.notes.usecase.SaveNoteUseCase.EmptyTitleException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Save the note.
 * One save runs at a time and is not cut short once started, so a new note is inserted once and
 * every later save updates that row.
 */
internal suspend fun NoteEditorViewModel.saveNoteJob() = saveLock.withLock { withContext(NonCancellable) { saveNoteLocked() } }

private suspend fun NoteEditorViewModel.saveNoteLocked() {
  // Saving before loading finishes would store the empty initial block list over the note.
  if (!isLoaded) {
    Logger.warn("Data not yet loaded, not saving note")
    return
  }

  val contentBlocks = toRichTextBlocks(uiState.value.blocks)
  val id = currentNote?.id ?: 0L
  saveNoteUseCase.saveNote(
    noteId = id,
    insertResult = InsertResult(dateState.value.id.value),
    richContent = contentBlocks
  ).onSuccess { result: Note ->
    currentNote = NoteId(result.id)
    lastSaveResult = result
    saveQueue.deleteDraft(false)
    savedNoteEvents.emit(NoteId(result.id))  // Give feedback to listeners
    settings.setDraftPending(false)
  }.onFailure { e ->
    Logger.error(e, "Failed to save note")

    // A missing title gets its own event. Every other failure emits the generic save error.
    if (e is EmptyTitleException) {
      emptyTitleEvents.emit(Unit)
    } else {
      saveErrorEvents.emit(Unit)
    }
  }
}
