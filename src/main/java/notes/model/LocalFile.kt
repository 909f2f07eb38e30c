/*
 * Wraps a disk file, turning its millisecond modification time into seconds.
 */
package notes.model

import java.io.File

class LocalFile(val file: File) : BackupItem(file.name, file.length(), file.lastModified() / 1000)
