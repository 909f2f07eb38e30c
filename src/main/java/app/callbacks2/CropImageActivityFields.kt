package app.callbacks2

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import com.canhub.cropper.CropImageActivity

// The cropper keeps its gallery and camera launchers and its temporary uri private; openImageSource
// reaches them under these names.
private fun field(name: String) = CropImageActivity::class.java.getDeclaredField(name).apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
internal val CropImageActivity.j: ActivityResultLauncher<String>
    get() = field("pickImageGallery").get(this) as ActivityResultLauncher<String>

@Suppress("UNCHECKED_CAST")
internal val CropImageActivity.o: ActivityResultLauncher<Uri>
    get() = field("takePicture").get(this) as ActivityResultLauncher<Uri>

internal var CropImageActivity.i: Uri?
    get() = field("latestTmpUri").get(this) as Uri?
    set(value) = field("latestTmpUri").set(this, value)
