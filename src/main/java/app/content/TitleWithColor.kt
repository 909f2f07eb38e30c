/*
 * Content item that pairs a title string with a note filter.
 */
package app.content

import app.notes2.NoteFilter

class TitleWithColor(
    val title: String,
    val color: NoteFilter
) : ContentItem
