package feature.cloudaccounts.ui

import app.cloud.CloudFile

/**
 * Files before folders, so a folder goes only after the files beside it.
 */
internal class DeleteOrder : Comparator<CloudFile> {
    override fun compare(a: CloudFile, b: CloudFile): Int = a.isDirectory.compareTo(b.isDirectory)
}
