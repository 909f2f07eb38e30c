/*
 * Saves one note by passing it to SaveNoteUseCase.execute.
 */
package app.backup3

import app.notes.usecase.SaveNoteUseCase
import app.notes2.Note

class NoteSaveCoroutine(private val saveNoteUseCase: SaveNoteUseCase, private val note: Note) {
    suspend fun run() {
        saveNoteUseCase.execute(note)
    }
}
