/*
 * Marks the picture deleted through the view model's remover. On success it drops the picture's
 * file name from the list, shows the loading state and launches LoadPicturesJob to reload. On
 * failure it logs and posts an empty resource instead.
 */
package photo

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import livedata.clear
import logging.Log2
import app.media.Picture
import app.ui2.ContentEmpty
import app.ui2.EmptyResource

class DeletePictureJob(private val viewModel: PictureViewModel, private val picture: Picture) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val remove = viewModel.pictureRemover
        val noteId = viewModel.noteId
        val value = remove.process(noteId, picture.copy(isDeleted = true))
        if (value.isSuccess) {
            Log2.i("Deleted picture from note")
            viewModel.pictureDeleted.clear()
            // Removing the file name here keeps the deleted picture out of the list that
            // LoadPicturesJob reads on the reload below.
            viewModel.pictures = viewModel.pictures - picture.fileName
            viewModel.state.postValue(ContentEmpty)
            viewModel.viewModelScope.launch(block = LoadPicturesJob(viewModel))
        }
        value.exceptionOrNull()?.apply {
            Log2.e(this, "Failed to delete picture from note")
            viewModel.state.postValue(EmptyResource(null))
            viewModel.error.clear()
        }
    }
}
