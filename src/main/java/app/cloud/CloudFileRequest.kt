package app.cloud

/**
 * A file in a cloud service as a request names it: its remote id, name, full path and revision,
 * each null where not known.
 */
data class CloudFileRequest(
    val id: String?,
    val name: String,
    val path: String?,
    val revision: String?
)
