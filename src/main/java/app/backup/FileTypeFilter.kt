package app.backup

import java.io.File
import java.io.FilenameFilter

class FileTypeFilter(private val kind: Int) : FilenameFilter {

  override fun accept(file: File, name: String): Boolean = when (kind) {
    // The match is case-sensitive: "photo.JPG" is rejected, and only names ending exactly in
    // ".jpg" pass.
    0 -> name.endsWith(".jpg")
    // Kinds 1 and 2 were Crashlytics' report-file filters; see FileTypeFilter.internal.kt.
    else -> false
  }
}
