/*
 * Draws one picture row of a lazy list from its index. invoke merges change checks for the scope
 * and the index into the incoming flags. It then either skips the row, or looks up the picture,
 * builds its file location and calls PictureItem inside a replaceable group. The icon choice
 * depends on showControls and on how many entries pictures2 holds.
 */
package app.pictures

import app.media.Picture
import app.richcontent.NotebookViewModel
import app.richcontent.PictureItem
import app.storage2.AppFileLocations
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

class PictureLazyItemContent(
    val pictures: List<Picture>,
    val showControls: Boolean,
    val pictures2: List<Picture>,
    val files: AppFileLocations,
    val onPictureClick: (Picture) -> Unit,
    val onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    val onDeletePictureClick: (Picture) -> Unit)
    : (LazyItemScope, Int, Composer, Int) -> Unit
{
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // Record whether the item scope and the index changed since the last composition
        if (changed and 0xE == 0) {
            // Bits 0xE describe the scope, with 4 meaning changed and 2 meaning unchanged. They
            // are filled in only when the caller left them at 0.
            changed = changed or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 0x70 == 0) {
            // The index works the same way in bits 0x70, with 0x20 meaning changed and 0x10
            // meaning unchanged.
            changed = changed or (if (composer.changed(index)) 0x20 else 0x10)
        }
        // The item is drawn unless the bits under 0x2DB equal 0x92 and skipping is true. For
        // example, changed = 0x92 with skipping true goes to skipToGroupEnd().
        if ((changed and 0x2DB != 0x92 || !composer.skipping)) {
            // index must lie within pictures, otherwise the lookup throws.
            val picture = pictures[index]
            val composerImpl = composer
            // This group is closed by endReplaceableGroup before the return, and the two calls
            // must stay paired.
            composerImpl.startReplaceableGroup(-2129013831)

            val iconRes =
                if (showControls) 2131165336 else {
                    // Without controls, the icon depends on whether pictures2 has more than one
                    // entry; for example, a single picture gives 2131166001.
                    if (pictures2.size > 1) 2131165979 else 2131166001
                }

            val path: String = picture.path;
            val fileLocations = files.pictureFile(path);
            // The flags argument, 576, is fixed and does not come from the merged changed value.
            PictureItem(
                iconRes,
                picture,
                fileLocations,
                showControls,
                onPictureClick,
                onMovePictureClick,
                onDeletePictureClick,
                composerImpl,
                576
            )
            composerImpl.endReplaceableGroup();
            return;
        } else {
            composer.skipToGroupEnd()
        }
    }
}
