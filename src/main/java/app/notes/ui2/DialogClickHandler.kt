/*
 * Runs the action for a dialog button click, chosen by actionType, after casting activity and
 * param to the types that action needs. Values 0 and 1 delete notes from NotesActivity, 2 deletes
 * a template, and 3 deletes the picture shown in a ViewPager. Any other value opens password setup
 * from SettingsActivity. The which argument is never read, so every button this listener is
 * attached to runs the same action. A mismatched activity or param type throws ClassCastException
 * at the cast.
 */
package app.notes.ui2

import android.content.DialogInterface
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.viewpager.widget.ViewPager
import app.notes2.Template
import app.notes2.Note
import app.notes2.NoteId
import app.setup.ActivityIntents
import app.ui.common.UiUtils
import androidx.appcompat.app.AppCompatActivity
import app.ui2.ContentEmpty
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import logging.Log
import nl.prinelia.notes.R
import nl.prinelia.notes.feature.settings.presentation.SettingsActivity
import nl.prinelia.notes.notes.main.NotesActivity
import nl.prinelia.notes.notes.templates.TemplatesActivity
import nl.prinelia.notes.pictures.ViewPictureActivity
import nl.prinelia.notes.security.PasswordSetupActivity

class DialogClickHandler(
    private val activity: AppCompatActivity,
    private val param: Any,
    private val actionType: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (actionType) {
            0 -> {
                val a = activity as NotesActivity
                val ids = param as List<Long>
                a.launch {
                    a.viewModel.deleteNotes(ids)
                    // More than one id shows notesDeleted, while a single id or an empty list
                    // shows notesMovedToTrash; for example, 3 ids give notesDeleted and 1 id gives
                    // notesMovedToTrash.
                    val snackbarText = if (ids.size > 1) R.string.notesDeleted else R.string.notesMovedToTrash
                    // The chosen text is stored in the shared UiUtils.feedbackSubjectPrefix field
                    // as well as shown in the toast.
                    UiUtils.feedbackSubjectPrefix = a.getString(snackbarText)
                    Log.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                    Toast.makeText(a, snackbarText, Toast.LENGTH_SHORT).show()
                }
                return
            }
            1 -> {
                val a = activity as NotesActivity
                val note = param as Note
                a.launch {
                    // Unlike case 0, this goes straight to the repository with a one-element
                    // NoteId list. The toast appears only if the Result succeeds, and a failure is
                    // only logged.
                    val result = a.viewModel.noteRepository.deleteNotes(listOf(NoteId(note.id)))
                    result.onSuccess {
                        val snackbarText = a.getString(R.string.notesMovedToTrash)
                        UiUtils.feedbackSubjectPrefix = snackbarText
                        Log.i("Going to show toast ${UiUtils.feedbackSubjectPrefix}")
                        Toast.makeText(a, snackbarText, Toast.LENGTH_SHORT).show()
                    }
                    result.exceptionOrNull()?.let { Log.e(it, "Failed to delete note") }
                }
                return
            }
            2 -> {
                val a = activity as TemplatesActivity
                val template = param as Template
                val viewModel = a.templatesViewModel
                viewModel.viewModelScope.launch {
                    viewModel.deleteTemplateTask(template)
                }
                return
            }
            3 -> {
                val a = activity as ViewPictureActivity
                val viewModel = a.viewModel
                val adapter = a.adapter
                val viewPager = param as ViewPager
                // The picture is looked up at the pager's current position before the state
                // changes; a position outside adapter.pictures throws.
                val picture = adapter.pictures[viewPager.getCurrentItem()]
                // The state becomes ContentEmpty at once, before the deletion coroutine has run.
                viewModel.state.value = ContentEmpty
                viewModel.viewModelScope.launch {
                    viewModel.deletePictureTask(picture)
                }
                return
            }
            else -> {
                val a = activity as SettingsActivity
                val ref = param as Ref.IntRef
                // An element of 0 asks PasswordSetupActivity for a numeric password; any other
                // value asks for a non-numeric one.
                val isNumeric = ref.element == 0
                a.activityIntents as ActivityIntents
                val intent = Intent(a, PasswordSetupActivity::class.java)
                intent.putExtra("numberPassword", isNumeric)
                // Because it is started for a result, the outcome returns to SettingsActivity
                // tagged with request code 22.
                a.startActivityForResult(intent, 22)
            }
        }
    }
}
