package app.noteslist

import android.net.Uri
import app.notes2.Note
import app.richcontent.RichContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.media.Picture
import media.PictureGroup
import nl.prinelia.notes.notes.main.NotesActivity
import org.koin.android.ext.android.get
import photo.PictureManager
import pictures.PhotoListener
import kotlin.coroutines.Continuation

/**
 * A picture handed to the shown [note]: copied into the pictures folder as the editor's pictures
 * are, then added at the end of the note's content and saved.
 */
class AddAttachmentTask(
    private val note: Note,
    private val attachment: Uri,
    private val activity: NotesActivity,
    completion: Continuation<Unit>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val pictures = activity.get<PictureManager>()
        pictures.listener = object : PhotoListener {
            override fun onPictureAdded(picture: Picture) {
                pictures.listener = null
                activity.launch {
                    val content = activity.viewModel.currentNoteLiveData.value?.richContent ?: RichContent(emptyList())
                    activity.noteUpdater.saveNote(note.id, null, RichContent(content.items + PictureGroup(-1, listOf(picture))))
                    activity.viewModel.selectNote(note.id, true)
                }
            }
        }
        pictures.onPickResult(attachment)
    }
}
