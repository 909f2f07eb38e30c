/*
 * Pairs a local file with its cloud copy, taking name, size and date from the cloud side.
 */
package notes.model

class CloudFileEntry(
    val localFile: LocalFile,
    val cloudFile: CloudFile
) : BackupItem(cloudFile.name, cloudFile.size, cloudFile.date)
