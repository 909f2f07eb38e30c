/*
 * Builds a one-line summary of NoteStatistics: the word count and then the character count, joined
 * by " — ", each followed by its localized unit string. An image part is appended only when
 * imageCount is above zero, with the total size formatted by Android's Formatter.
 */
package app.notes4

import android.content.Context
import android.text.format.Formatter
import nl.prinelia.notes.R

class NoteInfoFormatter internal constructor(private val context: Context) {

    fun format(info: NoteStatistics): String {
        return buildString {
            // Number of words
            append("${info.wordCount} ")
            append(context.getString(R.string.words))

            append(" — ")

            // Number of characters
            append("${info.characterCount} ")
            append(context.getString(R.string.characters))

            if (info.imageCount > 0) {
                append(" — ")

                // Number of images
                append("${info.imageCount} ")
                append(context.getString(R.string.images))
                val sizeInMb = Formatter.formatFileSize(context, info.imageSizeBytes)
                append(" ($sizeInMb)") // File size of images
            }
        }
    }

}
