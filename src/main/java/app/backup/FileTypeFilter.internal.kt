package app.backup

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence
import java.io.File

// Moved out of FileTypeFilter.kt (kinds 1 and 2): Crashlytics' own report-file filters, merged into
// this class by the shrinker. They need Crashlytics' obfuscated internals, and nothing in the app
// asks for these kinds.

internal fun acceptCrashlyticsFile(kind: Int, file: File, name: String): Boolean = when (kind) {
    1 -> CrashlyticsReportPersistence.a(file, name)
    else -> CrashlyticsReportPersistence.b(file, name)
}
