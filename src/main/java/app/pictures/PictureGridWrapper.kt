/*
 * Packs every argument of a PicturesList call into one object, so the grid can be recomposed later
 * as a (Composer, Int) function. Each invoke forwards the stored modifier, pictures, file
 * locations, editable flag and all six callbacks unchanged. It also passes defaultBits exactly as
 * it was given at construction.
 */
package app.pictures

import app.media.Picture
import app.richcontent.NotebookViewModel
import app.richcontent.PicturesList
import app.storage2.AppFileLocations
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class PictureGridWrapper(
    val modifier: Modifier,
    val pictures: List<Picture>,
    val files: AppFileLocations,
    val editable: Boolean,
    val onAddPictureClick: () -> Unit,
    val onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    val onPictureClick: (Picture) -> Unit,
    val onDeletePictureClick: (Picture) -> Unit,
    val onUpClick: () -> Unit,
    val onDownClick: () -> Unit,
    val changedBits: Int,
    val defaultBits: Int)
    : (Composer, Int) -> Unit
{
    // The changed argument is ignored. The captured changedBits, with bit 1 forced on, go through
    // updateChangedFlags() to PicturesList.
    override fun invoke(composer: Composer, changed: Int) {
        // This is recomputed on each invoke, but only from captured state, so repeated calls hand
        // PicturesList the same flags.
        val updatedChangedBits = updateChangedFlags(changedBits or 1)
        // The composer received by invoke is passed through, so PicturesList runs inside the
        // caller's composition at this point.
        PicturesList(
            modifier,
            pictures,
            files,
            editable,
            onAddPictureClick,
            onMovePictureClick,
            onPictureClick,
            onDeletePictureClick,
            onUpClick,
            onDownClick,
            composer,
            updatedChangedBits,
            defaultBits
        )
    }
}
