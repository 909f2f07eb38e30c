package app.ui.state

import app.ui2.NoteItem2

/**
 * Data to display a section title.
 */
data class SectionViewData(val title: UiText) : NoteItem2
