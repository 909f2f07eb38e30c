package app.backup

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import java.io.File
import java.io.FilenameFilter

class FileTypeFilter(private val kind: Int) : FilenameFilter {

  override fun accept(file: File, name: String): Boolean = when (kind) {
    // The match is case-sensitive: "photo.JPG" is rejected, and only names ending exactly in
    // ".jpg" pass.
    0 -> name.endsWith(".jpg")
    1 -> CrashlyticsReportPersistence.a(file, name)
    else -> CrashlyticsReportPersistence.b(file, name)
  }
}
