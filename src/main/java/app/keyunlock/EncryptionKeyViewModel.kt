package app.keyunlock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.keystore.KeyRepository
import app.notes.events.ChangeType
import app.notes.events.NoteListener
import app.ui2.ContentState
import kotlinx.coroutines.launch

/**
 * The state of the encryption key list; the keys load when the screen opens.
 */
class EncryptionKeyViewModel(val keyRepository: KeyRepository) : ViewModel(), NoteListener {

    /** Whether a tap on an unlocked key returns it to the caller. */
    var selectionMode = false

    /** Whether the list starts with its section header, and an empty list opens the new key dialog. */
    var showHeader = false

    val contentState = MutableLiveData<ContentState>()

    init {
        viewModelScope.launch {
            loadNotes()
        }
        // A key created or unlocked in the dialogs is listed at once.
        keyRepository.database.addListener(this)
    }

    override fun onKeysChanged() {
        viewModelScope.launch { loadNotes() }
    }

    override fun onChanged(id: Long, type: ChangeType) {
    }

    override fun onAdded(id: Long, type: ChangeType) {
    }

    override fun onReset() {
    }

    override fun onCleared() {
        synchronized(keyRepository.database) { keyRepository.database.listeners.remove(this) }
    }
}
