package app.storage2

/**
 * The kinds of file the cloud services list and upload, with the MIME type each is stored under.
 */
enum class FileType(val mimeType: String) {
    TEXT("text/plain"),
    PICTURE("image/jpeg"),
    ZIP("application/zip"),
}
