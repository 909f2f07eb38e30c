package nl.prinelia.notes.pictures

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.media.Picture
import app.notes.ui4.ServiceLookup
import app.notes2.Note
import app.notes2.NoteTitle
import app.notes2.RawContent
import app.richcontent.RichContent
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import domain.AppDatabase
import kotlinx.coroutines.launch
import media.PictureGroup
import nl.prinelia.notes.R
import nl.prinelia.notes.helpers.DateHelper
import nl.prinelia.notes.notes.main.NotesActivity
import org.koin.android.ext.android.inject
import photo.PictureManager
import pictures.PhotoListener
import security.PasswordBaseActivity
import text.normalizeText

/**
 * Creates a note from a photo: the cropper takes it with the camera and crops it, and the cropped
 * picture becomes a new note titled "Photo" and the date, which the notes screen then shows. A
 * cancelled photo or crop closes the screen without a note.
 */
class CreatePhotoNoteActivity : PasswordBaseActivity(0), PhotoListener {

    val pictureManagerLazy: Lazy<Any> = lazy(ServiceLookup(this, 5))
    private val database: AppDatabase by inject()

    private val cropLauncher = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) (pictureManagerLazy.value as PictureManager).onCropResult(result) else finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (pictureManagerLazy.value as PictureManager).listener = this
        // Only on a first start: after a recreation the cropper's result is still to come.
        if (savedInstanceState == null) {
            cropLauncher.launch(CropImageContractOptions(null, CropImageOptions(imageSourceIncludeGallery = false, imageSourceIncludeCamera = true)))
        }
    }

    override fun onPictureAdded(picture: Picture) {
        val title = getString(R.string.photo) + " " + DateHelper.getReadableDate(this, DateHelper.unixTimestamp())
        val content = RichContent(listOf(PictureGroup(-1, listOf(picture)))).toJson()
        lifecycleScope.launch {
            val noteId = database.createNote(
                Note(title = NoteTitle(title, titleNormalized = normalizeText(title)), content = RawContent(content, null))
            )
            // Open the note
            startActivity(Intent(this@CreatePhotoNoteActivity, NotesActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("noteId", noteId.id))
            finish()
        }
    }

    override fun onDestroy() {
        (pictureManagerLazy.value as PictureManager).listener = null
        super.onDestroy()
    }
}
