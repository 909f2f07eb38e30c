package app.model

/** A file entry sorted by its [name]. */
interface FileEntry {
    val name: String
}
