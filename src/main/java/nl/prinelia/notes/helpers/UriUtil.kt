/*
 * Builds a Uri for a file that is handed to another app. On Android N and newer it goes through
 * FileProvider, and on older versions it is a plain file Uri.
 */
package nl.prinelia.notes.helpers

import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider

import java.io.File

object UriUtil {

    @JvmStatic
    fun uriFromFile(context: Context, file: File): Uri {
        val imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            val packageName = "com.example.notes"
            imageUri = FileProvider.getUriForFile(context, "$packageName.fileprovider", file)
        } else {
            imageUri = Uri.fromFile(file)
        }
        return imageUri
    }
}
