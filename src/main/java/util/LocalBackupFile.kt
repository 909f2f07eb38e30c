package util

import android.net.Uri
import androidx.core.net.toFile
import java.io.File

/**
 * The local file a file:// backup uri points at.
 */
val Uri.localBackupFile: File
    get() = toFile()
