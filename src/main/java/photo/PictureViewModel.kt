package photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.coroutine.state.PictureProcessor
import app.coroutine.state.TemplateLoader
import app.media.Picture
import app.ui2.ContentEmpty
import app.ui2.ContentState
import kotlinx.coroutines.coroutineScope

/**
 * The pictures of one note in the picture viewer: [pictures] are their file names, [fileName] the
 * one shown.
 */
class PictureViewModel internal constructor(
    internal val pictureRemover: PictureProcessor,
    internal val templateLoader: TemplateLoader
) : ViewModel() {

    var noteId: Long = 0L
    var pictures: List<String> = emptyList()
    var fileName: String = ""

    val state = MutableLiveData<ContentState>(ContentEmpty)
    val pictureDeleted = MutableLiveData<Unit?>()
    val error = MutableLiveData<Unit?>()

    suspend fun deletePictureTask(picture: Picture) = coroutineScope {
        DeletePictureJob(this@PictureViewModel, picture)(this)
    }
}
