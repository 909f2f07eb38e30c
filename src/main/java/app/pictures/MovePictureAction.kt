/*
 * Turns a stored direction code into one call of onMovePictureClick with the matching
 * NotebookViewModel constant. This lets a picture's move button be passed around as a plain
 * no-argument action.
 */
package app.pictures

import app.media.Picture
import app.richcontent.NotebookViewModel

class MovePictureAction(
    val onMovePictureClick: (Picture, NotebookViewModel) -> Unit,
    val picture: Picture,
    val direction: Int)
    : () -> Unit
{
    override fun invoke() {
        when (direction) {
            0 -> onMovePictureClick.invoke(picture, NotebookViewModel.UP)
            1 -> onMovePictureClick.invoke(picture, NotebookViewModel.LEFT)
            2 -> onMovePictureClick.invoke(picture, NotebookViewModel.RIGHT)
            else -> {
                // Any code other than 0, 1 or 2 moves down, for example 3 or -1.
                onMovePictureClick.invoke(picture, NotebookViewModel.DOWN)
            }
        }
    }
}
