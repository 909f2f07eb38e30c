/*
 * Fills a LazyListScope with the picture list. It adds an optional leading row of move buttons,
 * then one lazy item per picture, then an optional trailing add button. Both extra rows appear
 * only when showControls is true. Each picture item is drawn by PictureLazyItemContent, which
 * receives the same list twice, and PictureContentType supplies each item's content type.
 */
package app.pictures

import app.callbacks2.PictureContentType
import app.media.Picture
import app.richcontent.NotebookViewModel
import app.storage2.AppFileLocations
import app.ui.compose.MoveButtonsLambda
import app.ui.compose.NotebookListLambda
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.internal.composableLambdaInstance

class PictureRowContent(
    val showControls: Boolean,
    val pictures: List<Picture>,
    val onUpClick: () -> Unit,
    val onDownClick: () -> Unit,
    val files: AppFileLocations,
    val onPictureClick: (Picture) -> Unit,
    val onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    val onDeletePictureClick: (Picture) -> Unit,
    val onAddPictureClick: () -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        val showControls = showControls
        if (showControls) {
            // Added before the pictures, so when present it is the list's first item; it carries
            // onUpClick and onDownClick.
            scope.item(content = composableLambdaInstance(1939837968, true, MoveButtonsLambda(onUpClick, onDownClick, 6)))
        }

        val pictures = pictures
        val size = pictures.size
        val contentType = PictureContentType(pictures, 12)
        val itemContent = PictureLazyItemContent(
            pictures,
            showControls,
            pictures,
            files,
            onPictureClick,
            onMovePictureClick,
            onDeletePictureClick
        )
        // No keys are given, so the lazy list identifies items by their position.
        scope.items(size, null, contentType, composableLambdaInstance(-632812321, true, itemContent))

        if (showControls) {
            // Added after all the pictures, so with controls the list holds size plus two items;
            // for example, three pictures give five.
            scope.item(content = composableLambdaInstance(234161671, true, NotebookListLambda(1, onAddPictureClick)))
        }
    }
}
