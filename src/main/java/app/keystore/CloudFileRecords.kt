package app.keystore

import app.cloud.CloudFile

/**
 * The backup entry for a file listed in the cloud; a missing modification time reads as 0.
 */
fun CloudFile.toDbRecord(): notes.model.CloudFile =
    notes.model.CloudFile(lastModified ?: 0L, size, file.name, file.id)
