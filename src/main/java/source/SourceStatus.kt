package source

/**
 * Why a move failed: the file to move was not there, or anything else.
 */
enum class SourceStatus {
    SOURCE_NOT_FOUND,
    OTHER,
}
