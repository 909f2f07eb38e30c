package app.callbacks2

import app.imagepicker.ImageSource
import nl.prinelia.notes.helpers.UriUtil
import com.canhub.cropper.CropImageActivity
import java.io.File

/**
 * FunctionReferenceAdapter case 9: the cropper library's CropImageActivity.openSource, reading its
 * private launchers and temporary uri (j, o, i), which public API cannot reach.
 */
internal fun openImageSource(activity: CropImageActivity, source: ImageSource) {
    val ordinal = source.ordinal
    // Ordinal 1 opens a picker filtered to image MIME types, and ordinals other than 0
    // and 1 do nothing.
    if (ordinal != 0) {
        if (ordinal == 1) {
            activity.j.launch("image/*")
        }
    } else {
        // The temporary file sits in the cache directory. Its URI is stored in
        // activity.i before o is launched with it.
        val file = File.createTempFile("tmp_image_file", ".png", activity.cacheDir)
        file.createNewFile()
        file.deleteOnExit()
        val uri = UriUtil.uriFromFile(activity, file)
        activity.i = uri
        activity.o.launch(uri)
    }
}
