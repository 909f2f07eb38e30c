package source

/**
 * Why a move in the cloud failed: its source was not found, or anything else.
 */
enum class SourceStatus {
    SOURCE_NOT_FOUND,
    OTHER,
}
