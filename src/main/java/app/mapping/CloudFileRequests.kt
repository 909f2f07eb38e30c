package app.mapping

import app.cloud.CloudFileRequest
import app.cloud.delta.ChangedItem
import app.cloud.delta.DeltaItem

/**
 * The request naming this changed entry: its id, file name, path and, for a changed file, its
 * revision.
 */
fun DeltaItem.toCloudFileRequest(): CloudFileRequest =
    CloudFileRequest(id, name, path, (this as? ChangedItem)?.revision)
