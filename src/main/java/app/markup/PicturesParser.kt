/*
 * Turns a "[pictures=...]" line into a PictureGroup of lowercased .jpg file names, numbering
 * groups with counter; takeBlock hands each group out once.
 */
package app.markup

import app.media.Picture
import media.PictureGroup
import app.richcontent.FormatNode
import java.util.Locale

class PicturesParser : BlockParser {
    var counter = 0
    var result: PictureGroup? = null

    override fun hasPending(): Boolean = result != null

    override fun takeBlock(): FormatNode? {
        val r = result
        result = null
        return r
    }

    override fun accept(line: String, next: String?): Boolean? {
        if (line.startsWith("[pictures") && line.endsWith("]")) {
            // A line like "[pictures=A,b.JPG]" yields a.jpg and b.jpg; blank entries are skipped.
            val tail = line.substringAfter("[pictures=").substringBefore("]")
            val types = tail
                .split(",")
                .filterNot { it.isBlank() }
                .map { s ->
                    val name = s.lowercase(Locale.ROOT)
                    val ext = if (name.endsWith(".jpg")) name else "$name.jpg"
                    Picture(fileName = ext)
                }
            if (types.isNotEmpty()) {
                val c = counter++
                result = PictureGroup(c, types)
            }
            // The line is consumed even when it lists no names, but then no group is made and
            // counter is unchanged.
            return true
        }
        return false
    }
}
