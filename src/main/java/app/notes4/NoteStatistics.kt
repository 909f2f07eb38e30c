package app.notes4

import app.notes2.Note

data class NoteStatistics(
    val note: Note,

    /**
     * Total number word count
     */
    val wordCount: Int,

    /**
     * Total number character count
     */
    val characterCount: Int,

    /**
     * Total number of images
     */
    val imageCount: Int,

    /**
     * Used bytes for images
     */
    val imageSizeBytes: Long) {
    /**
     * Replaces the generated toString; output starts with Data( rather than the class name.
     */
    override fun toString(): String {
        return "Data(note=$note, totalWordCount=$wordCount, totalCharacterCount=$characterCount, totalImageCount=$imageCount, totalImageSizeBytes=$imageSizeBytes)"
    }
}
