package app.keyunlock

import android.widget.Toast
import logging.Log as L
import app.notes2.EncryptedContent
import app.notes2.NoteId
import app.toast.Toasts
import nl.prinelia.notes.R
import nl.prinelia.notes.security.encryption.DecryptActivity

suspend fun DecryptActivity.decryptNotes(keyAlias: String) {
    L.i("Going to decrypt notes")
    val key = keyRepository.loadKey(keyAlias)
    // A missing key or a null key field both count as locked, and the activity closes without
    // touching any note.
    if (key?.key == null) {
        // Key is not unlocked
        L.e("Key is not unlocked")
        finish()
        return
    }

    // A note that the sync already decrypted keeps the key's id: only what is still encrypted is decrypted here.
    val notes = decryptor.getNotesByEncryptionKey(keyAlias)
        .filter { it.content is EncryptedContent }
    notes.forEach { note ->
        L.i("Going to decrypt note with ID ${note.id}")
        // Notes are decrypted and written back one at a time, so a failure partway leaves the
        // earlier notes already updated.
        val decryptedNote = viewModel2.decryptNote(note, false)
        decryptor.updateNote(decryptedNote)
    }

    L.i("Finished decrypting notes")
    // The notes are decrypted off the main thread; the toast and the close run on it.
    runOnUiThread {
        Toasts.lastMessage =
            getString(R.string.encryption_key_remove_type_decrypt_bug_report_subject)
        L.i("Going to show toast ${Toasts.lastMessage}")
        Toast.makeText(
            this,
            R.string.encryption_key_remove_type_decrypt_bug_report_subject,
            Toast.LENGTH_SHORT
        ).show()
        finish()
    }
}
