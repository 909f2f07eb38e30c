/*
 * Handles a tap on a picture. When openOptionsOnClick is set, the tap flips the shared showOptions
 * state; otherwise it hands the picture to onPictureClick.
 */
package app.pictures

import app.media.Picture
import androidx.compose.runtime.MutableState

class PictureClickAction(
    val openOptionsOnClick: Boolean,
    val onPictureClick: (Picture) -> Unit,
    val picture: Picture,
    val showOptions: MutableState<Boolean>)
    : () -> Unit
{
    override fun invoke() {
        if (openOptionsOnClick) {
            showOptions.value = !showOptions.value
        } else {
            onPictureClick.invoke(picture)
        }
    }
}
