package pictures

import app.media.Picture

/** Told when a picture has been taken or picked for the note being edited. */
interface PhotoListener {
    fun onPictureAdded(picture: Picture)
}
