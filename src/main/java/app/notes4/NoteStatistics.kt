package app.notes4

import app.notes2.Note

data class NoteStatistics(
    val note: Note,

    /**
     * Total number word count
     */
    val totalWordCount: Int,

    /**
     * Total number character count
     */
    val totalCharacterCount: Int,

    /**
     * Total number of images
     */
    val totalImageCount: Int,

    /**
     * Used bytes for images
     */
    val totalImageSizeBytes: Long) {
    /**
     * Replaces the generated toString; output starts with Data( rather than the class name.
     */
    override fun toString(): String {
        return "Data(note=$note, totalWordCount=$totalWordCount, totalCharacterCount=$totalCharacterCount, totalImageCount=$totalImageCount, totalImageSizeBytes=$totalImageSizeBytes)"
    }
}
