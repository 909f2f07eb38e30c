package app.imagepicker

import com.canhub.cropper.CropImageActivity

/** Where the cropper takes its picture from: the camera (0) or the gallery (1). */
typealias ImageSource = CropImageActivity.Source
