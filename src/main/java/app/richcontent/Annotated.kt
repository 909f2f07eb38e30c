package app.richcontent

/**
 * A block of note content. insertSeparators pads bullet points and quotes with blank paragraphs.
 */
sealed class Annotated {
    data class Paragraph(val text: String) : Annotated()

    data class BulletPointItem(val text: String) : Annotated()

    /** Closes a run of bullet points. */
    object BulletPointEndSpacer : Annotated()

    data class Quote(val text: String) : Annotated()

    object Divider : Annotated()
}
