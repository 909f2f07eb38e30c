package common

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

/** Views of the note info sheet. */
class NoteInfoBinding {
    var button: Button? = null
    var contentText: TextView? = null
    var progressBar: ProgressBar? = null
    var errorText: TextView? = null
}
