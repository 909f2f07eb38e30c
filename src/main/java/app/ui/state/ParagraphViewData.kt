package app.ui.state

import app.ui2.NoteItem2

/**
 * Data to display a paragraph of text.
 */
data class ParagraphViewData(val text: UiText) : NoteItem2
