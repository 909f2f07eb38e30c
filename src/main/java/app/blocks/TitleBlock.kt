package app.blocks

import app.richtext2.TitleRichContentItem

/** The note's title and colour at the top of the editor. */
data class TitleBlock(val content: TitleRichContentItem) : Block
