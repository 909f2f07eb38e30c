package photo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import app.media.Picture
import app.storage2.AppFileLocations
import com.canhub.cropper.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pictures.PhotoListener
import timber.log.Timber

/**
 * Picks pictures for the note editor and copies them into the app's pictures folder, recording
 * each as an attachment row. A picture goes to [listener]; while there is none (the editor is
 * locked), it waits in [pendingPicture].
 */
class PictureManager(
    private val context: Context,
    private val files: AppFileLocations,
    private val attachments: AttachmentRepository
) {
    var listener: PhotoListener? = null
    var pendingPicture: Picture? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Opens the picker; without a picker app, the gallery through the activity's own result. */
    fun pickPicture(activity: Activity, launcher: ActivityResultLauncher<Any?>) {
        try {
            launcher.launch(null)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            try {
                activity.startActivityForResult(intent, REQUEST_PICK_PICTURE)
            } catch (e2: ActivityNotFoundException) {
                Timber.w(e2, "No app to pick a picture")
            }
        }
    }

    /**
     * Handles the gallery result started by [pickPicture]; true when it was that result. Other
     * results (the launcher's among them) are left to the activity.
     */
    fun onActivityResult(
        activity: Activity,
        launcher: ActivityResultLauncher<Any?>,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        if (requestCode != REQUEST_PICK_PICTURE) return false
        if (resultCode == Activity.RESULT_OK) {
            onPickResult(data?.data)
        }
        return true
    }

    /** Copies the picked picture into the pictures folder and hands it on; null means cancelled. */
    fun onPickResult(uri: Uri?) {
        if (uri == null) return
        scope.launch {
            val picture = withContext(Dispatchers.IO) {
                try {
                    val file = files.newPictureFile()
                    file.parentFile?.mkdirs()
                    val input = context.contentResolver.openInputStream(uri) ?: return@withContext null
                    input.use { source -> file.outputStream().use { source.copyTo(it) } }
                    Picture(file.name).also { attachments.saveAttachment(it) }
                } catch (e: Exception) {
                    Timber.e(e, "Failed to copy picked picture")
                    null
                }
            } ?: return@launch
            val target = listener
            if (target != null) target.onPictureAdded(picture) else pendingPicture = picture
        }
    }

    /** The cropper's result: the cropped picture is taken in as a picked one; a failed crop gives none. */
    fun onCropResult(result: CropImageView.CropResult) {
        onPickResult(result.uriContent)
    }

    companion object {
        const val REQUEST_PICK_PICTURE = 2001
    }
}
