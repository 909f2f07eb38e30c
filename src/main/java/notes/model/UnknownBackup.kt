package notes.model

import android.net.Uri

/**
 * A backup opened from a content URI, outside the app's own backup lists. Its size and date are
 * not known.
 */
class UnknownBackup(val uri: Uri) : BackupItem(uri.lastPathSegment ?: "", 0, 0)
