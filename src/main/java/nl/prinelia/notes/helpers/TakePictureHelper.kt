/*
 * Adds a picture attachment to a note, either by launching the camera or the gallery picker from
 * the hosting Activity or Fragment and then handling the results the host hands back. addPicture
 * shows a camera-or-gallery dialog, or goes straight to the gallery when there is no camera. On
 * the camera path the full photo lands in a temp file, and handlePhotoIntentResult downsamples it
 * into newPicturePath before saving. On the gallery path handleGalleryIntentResult starts a
 * cropper that writes to newPicturePath, and handleCropIntentResult saves the result. The path,
 * filename and noteId are shared state, so setData must supply the note id before a save.
 */
package nl.prinelia.notes.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.theartofdev.edmodo.cropper.CropImage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import nl.prinelia.notes.R
import nl.prinelia.notes.data.NotesDb
import nl.prinelia.notes.exceptions.SaveFailedException
import nl.prinelia.notes.models.Attachment

import timber.log.Timber

/**
 * The two public constructors set exactly one of activity and fragment, and every launch prefers
 * the activity when it is present.
 */
class TakePictureHelper private constructor(
    private val activity: Activity?,
    private val fragment: Fragment?,
    private val loginHelper: LoginHelper,
    private val db: NotesDb,
    private val listener: Listener
) {

    /**
     * Null until a launch method or setData sets it; the result handlers dereference it with !!,
     * so they throw if it is still unset.
     */
    private var newPicturePath: String? = null
    private var newPictureFilename: String? = null
    /**
     * Defaults to 0 and is changed only through setData; saveAttachment uses it to find a free
     * attachment slot.
     */
    private var noteId: Long = 0

    private val context: Context
        get() {
            activity?.let {
                return it
            }
            fragment?.let {
                // A fragment that is not attached has no context, which also ends up in the same
                // IllegalStateException.
                return it.context ?: throw IllegalStateException("No context set")
            }
            throw IllegalStateException("No context set")
        }

    constructor(
        activity: Activity, db: NotesDb, loginHelper: LoginHelper, listener: Listener
    ) : this(activity, null, loginHelper, db, listener)

    constructor(fragment: Fragment, db: NotesDb, loginHelper: LoginHelper, listener: Listener)
            : this(null, fragment, loginHelper, db, listener)

    /**
     * Decodes twice: the first pass reads only the dimensions, and the second decodes at a reduced
     * sample size. For a 4000x3000 photo the ratios are 3.125 and 4.17, the smaller one rounds up
     * to 4, and the decode is 1000x750. For an 800x600 photo the ratio 0.625 becomes 1, so the
     * image keeps its full size.
     */
    private fun compressImage(fullImageFile: File) {
        val imagePath = fullImageFile.path
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        // scale down towards 1280x720
        var sampleSize = Math.min(
            options.outWidth.toDouble() / 1280,
            options.outHeight.toDouble() / 720
        ).toDouble()
        sampleSize = Math.ceil(sampleSize) //make sure even that 0.6 becomes 1
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize.toInt()
        val bitmap = BitmapFactory.decodeFile(imagePath, options)
        var outputStream: FileOutputStream? = null
        try {
            // Writes over newPicturePath as a quality 95 JPEG, so the reserved final file ends up
            // holding the compressed image.
            outputStream = FileOutputStream(newPicturePath!!)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)
        } catch (e: Exception) {
            Timber.e("Failed to save compressed image.")
            //delete files and move on
            File(newPicturePath!!).delete()
            fullImageFile.delete()
        } finally {
            try {
                // Closes the stream on both success and failure; a close error is only logged.
                outputStream?.close()
            } catch (e: IOException) {
                Timber.e("Failed to close image stream.")
            }
        }
    }

    private fun pickFromGallery() {
        loginHelper.increaseLockTimeoutWithOneMinute()
        // Reserves the final name and path before launching, so the later crop step has an output
        // target.
        newPictureFilename = PictureHelper.buildRandomPictureFilename()
        newPicturePath = File(PictureHelper.buildPicturePath(context, newPictureFilename!!)).path

        val pickPhotoIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickPhotoIntent.type = "image/*"

        // request code for picking a picture from the gallery
        val requestId = 19
        activity?.startActivityForResult(pickPhotoIntent, requestId)
            ?: fragment?.startActivityForResult(pickPhotoIntent, requestId)
    }

    @Throws(SaveFailedException::class)
    private fun saveAndNotify() {
        saveAttachment()
        // The check is true when the file exists or when newPicturePath is null. It is false only
        // when a path is set but the file is gone, for example after saveAttachment deletes it
        // when there is no free slot.
        if (newPicturePath?.let { File(it).exists() } != false) listener.onPictureAdded()
    }

    @Throws(SaveFailedException::class)
    private fun saveAttachment() {
        // A value of -1 means the note has no free slot. Then a toast is shown and the reserved
        // file is removed, so saveAndNotify does not call onPictureAdded.
        val position = db.attachments.getFreePositionForNote(noteId)
        if (position == -1) {
            DialogHelper.showToast(context, R.string.failed_to_find_free_spot)
            newPicturePath?.let { File(it).delete() }
        } else {
            val attachments = db.attachments
            val attachment = Attachment(noteId, position, null, newPictureFilename, null, false, 0L, 0L, 0L, false, false, null)
            // Only the filename is recorded, because the picture itself has already been written
            // to newPicturePath by compression or cropping.
            attachments.save(attachment)
        }
    }

    /**
     * Used when either flow is cancelled; it removes the reserved final file and the camera temp
     * file, whichever of them exist.
     */
    private fun deleteTempPictures() {
        //delete temp files
        Timber.d("Deleting failed picture")
        File(newPicturePath!!).delete()
        PictureHelper.buildTempPictureFile(context).delete()
    }

    fun addFromCamera() {
        loginHelper.increaseLockTimeoutWithOneMinute()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                newPictureFilename = PictureHelper.buildRandomPictureFilename()
                val finalPhotoFile = File(PictureHelper.buildPicturePath(context, newPictureFilename!!))
                photoFile = PictureHelper.createTempPictureFile(context)
                // Refuses to reuse a random name that already has a file, so an existing picture
                // is never overwritten.
                if (finalPhotoFile.exists()) {
                    Timber.e("Image already exists.")
                    DialogHelper.showToast(context, R.string.store_picture_failed)
                    return
                }
                if (photoFile == null) {
                    Timber.e("Failed to create picture file.")
                    return
                }
                // Set only after every check passes, so an early return leaves the previous path
                // in place.
                newPicturePath = finalPhotoFile.path
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Timber.e(ex, "Failed to create a file for the photo.")
                DialogHelper.showToast(context, R.string.store_picture_failed)
                return
            }

            //set crop window
            takePictureIntent.putExtra("outputX", 1280)
            takePictureIntent.putExtra("outputY", 720)
            //16:9
            takePictureIntent.putExtra("aspectX", 16)
            takePictureIntent.putExtra("aspectY", 9)
            takePictureIntent.putExtra("scale", true)

            // Continue only if the File was successfully created
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.uriFromFile(context, photoFile))
            // request code for taking a photo
            val requestId = 18
            // The camera writes into the temp file given as EXTRA_OUTPUT, and
            // handlePhotoIntentResult reads that file back.
            activity?.startActivityForResult(takePictureIntent, requestId)
                ?: fragment?.startActivityForResult(takePictureIntent, requestId)
        } else {
            DialogHelper.showToast(context, R.string.no_camera)
        }
    }

    fun addPicture() {
        if (!FeatureHelper.hasCamera(context)) {
            pickFromGallery()
        } else {
            @SuppressLint("InflateParams") val content = View.inflate(context, R.layout.dialog_add_picture, null)

            val dialog = MaterialDialog.Builder(context)
                .title(R.string.add_picture)
                .customView(content, false)
                .build()

            // Each button starts its flow first and then dismisses the dialog.
            content.findViewById<View>(R.id.add_from_camera).setOnClickListener {
                addFromCamera()
                dialog.dismiss()
            }

            content.findViewById<View>(R.id.add_from_gallery).setOnClickListener {
                pickFromGallery()
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * Returns the value set by the last launch or by setData.
     */
    fun getNewPicturePath(): String? {
        return newPicturePath
    }

    fun getNewPictureFilename(): String? {
        return newPictureFilename
    }

    /** Listeners.  */

    interface Listener {
        fun onPictureAdded()
    }

    fun handleCropIntentResult(resultCode: Int) {
        // Any result other than RESULT_OK counts as a cancel and removes the reserved and temp
        // files.
        if (resultCode == Activity.RESULT_OK) {
            try {
                saveAndNotify()
            } catch (e: SaveFailedException) {
                Timber.e(e, "Failed to save attachment")
                DialogHelper.showToast(context, "Failed to save picture")
            }
        } else {
            deleteTempPictures()
        }
    }

    fun handleGalleryIntentResult(resultCode: Int, data: Intent) {
        // A result other than RESULT_OK is ignored here, because pickFromGallery only computed the
        // path.
        if (resultCode == Activity.RESULT_OK) {
            val pictureUri = data.data
            val newPictureUri = Uri.fromFile(File(newPicturePath!!))

            //dont lock while cropping
            loginHelper.increaseLockTimeoutWithOneMinute()

            // The cropper reads the chosen image and writes its output to the reserved path; a
            // padding ratio of 0 makes the initial crop window cover the whole image.
            val builder = CropImage.activity(pictureUri)
                .setOutputUri(newPictureUri)
                .setCropMenuCropButtonIcon(R.drawable.ic_done_white)
                .setInitialCropWindowPaddingRatio(0f)

            // The fragment variant also needs a context, which the context getter supplies.
            if (activity != null) builder.start(activity)
            else if (fragment != null) builder.start(context, fragment)
        }
    }

    fun handlePhotoIntentResult(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            val fullImageFile = PictureHelper.buildTempPictureFile(context)
            try {
                compressImage(fullImageFile)
                // A missing output file means compression failed and already deleted its files, so
                // nothing is saved.
                if (File(newPicturePath!!).exists()) saveAndNotify()
                else DialogHelper.showToast(context, R.string.store_picture_failed)
            } catch (e: SaveFailedException) {
                Timber.e(e, "Failed to save attachment")
                DialogHelper.showToast(context, "Failed to save picture")
            }
        } else {
            deleteTempPictures()
        }
    }

    /**
     * Replaces all three fields at once; it must be called with the target note id before a result
     * is saved.
     */
    fun setData(newPicturePath: String?, newPictureFilename: String?, noteId: Long) {
        this.newPicturePath = newPicturePath
        this.newPictureFilename = newPictureFilename
        this.noteId = noteId
    }
}
