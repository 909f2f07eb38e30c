package app.format

import app.di.NoteFile
import app.metadata.FileMetadata
import app.metadata.MetadataBlock
import app.metadata.MetadataString
import app.notes.util.AppUtils

/**
 * A note file: a metadata block between two "---" lines ("key: value" lines, a block's entries
 * indented by two spaces), then the text.
 */
class FileFormat(val kind: Int) {

    fun serialize(metadata: FileMetadata, text: String): String = buildString {
        append(SEPARATOR).append('\n')
        for ((key, value) in metadata.entries) {
            when (value) {
                is MetadataString -> append(key).append(": ").append(value.value).append('\n')
                is MetadataBlock -> {
                    append(key).append(":\n")
                    for ((subKey, subValue) in value.entries) {
                        append("  ").append(subKey).append(": ").append((subValue as MetadataString).value).append('\n')
                    }
                }
            }
        }
        append(SEPARATOR).append('\n')
        append(text)
    }

    /** Text without a leading metadata block is read whole as the content, with no metadata. */
    fun deserialize(content: String): NoteFile {
        val open = SEPARATOR + "\n"
        if (!content.startsWith(open)) return NoteFile(null, content)
        val rest = content.substring(open.length)
        if (rest.startsWith(open)) return NoteFile(FileMetadata(emptyList()), rest.substring(open.length))
        val end = rest.indexOf("\n" + open)
        if (end == -1) return NoteFile(null, content)
        return NoteFile(AppUtils.parseYaml(rest.substring(0, end)), rest.substring(end + open.length + 1))
    }

    companion object {
        const val SEPARATOR = "---"
    }
}
