package app.di

/**
 * The labels a note file's metadata uses.
 */
enum class MetadataKey(val key: String) {
    CREATED("created"),
    COLOR("color"),
    TITLE("title"),
    ENCRYPTION_SPEC("encryption_spec"),
    ENCRYPTION_KEY_ID("encryption_key_id"),
    ENCRYPTION_IV("encryption_iv"),
}
