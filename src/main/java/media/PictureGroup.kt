package media

import app.media.Picture
import app.richcontent.FormatNode

/**
 * A block of pictures, stored as one "[pictures=a.jpg,b.jpg]" line. [id] counts the blocks in
 * a note; -1 for a block not read from text.
 */
data class PictureGroup(val id: Int, val pictures: List<Picture>) : FormatNode() {

    override fun appendPlain(builder: StringBuilder) {
        builder.append("[pictures=").append(pictures.joinToString(",") { it.fileName }).append("]")
    }

    /** Pictures have no text. */
    override fun appendFormatted(builder: StringBuilder) {
    }
}
