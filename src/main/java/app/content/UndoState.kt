/*
 * Snapshot of the rich-content blocks, kept for restoring an earlier state.
 */
package app.content

import app.richcontent.FormatNode as RichContent2

data class UndoState(val blocks: List<RichContent2>)
