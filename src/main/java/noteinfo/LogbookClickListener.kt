package noteinfo

import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import nl.prinelia.notes.logbookviewer.presentation.LogbookViewerActivity

// Shared click handler: kind 0 opens the logbook of the note; the date picker branch of other kinds is in LogbookClickListener.internal.kt.
class LogbookClickListener(val target: DialogFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = target
        when(kind) {
            0 -> {
                // Kind 0 only works when the target is a NoteInfoFragment; any other target makes
                // this cast throw.
                val noteInfoFragment = fragment as NoteInfoFragment
                val context = noteInfoFragment.requireContext()
                val noteId = noteInfoFragment.viewModel.noteId
                // The logbook screen gets the entity type and id as extras, so it opens on this
                // note's history.
                val intent = Intent(context, LogbookViewerActivity::class.java).putExtra("entityType", "note")
                       .putExtra("entityId", noteId)
                noteInfoFragment.startActivity(intent)
            }

        }
    }
}
