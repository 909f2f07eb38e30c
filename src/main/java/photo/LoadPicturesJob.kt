/*
 * Loads the pictures named by the view model's file-name list through templateLoader. It posts
 * ContentResource when any come back and EmptyResource when none do; a failure is only logged and
 * changes no state.
 */
package photo

import kotlinx.coroutines.CoroutineScope
import logging.Log2
import app.ui2.ContentResource
import app.ui2.EmptyResource

class LoadPicturesJob(private val viewModel: PictureViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loadEntries = viewModel.templateLoader
        val template = viewModel.pictures.toMutableList()
        val value = loadEntries.loadEntries(template, true)
        if (value.isSuccess) {
            val pictures = value.getOrThrow()
            viewModel.state.postValue(
                if (pictures.isNotEmpty()) ContentResource(pictures) else EmptyResource(null)
            )
        }
        value.exceptionOrNull()?.apply {
            Log2.e(this, "Failed to load pictures for note")
        }
    }
}
