package app.metadata

/**
 * A value in a note file's metadata: a string, or a nested block of labelled values.
 */
sealed interface MetadataValue

data class MetadataString(val value: String) : MetadataValue

data class MetadataBlock(val entries: List<Pair<String, MetadataValue>>) : MetadataValue

/**
 * The labelled values at the head of a note file, in file order.
 */
data class FileMetadata(val entries: List<Pair<String, MetadataValue>>)
