package app.notes5

import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.notes4.NoteInfoCalculator
import app.notes4.NoteInfoFormatter
import event.LiveEvent

/** State of the note info sheet: the loaded title and info text, loading, and closing. */
class NoteInfoViewModel internal constructor(
    application: Application,
    internal val getNoteInfoUseCase: NoteInfoCalculator,
    val infoFormatter: NoteInfoFormatter,
) : ViewModel() {
    val context: Context = application
    var noteId: Long = 0L
    val isLoading = MutableLiveData(false)
    val title = MutableLiveData<String>()
    val info = MutableLiveData<CharSequence>()
    val closeEvent = LiveEvent()
}
