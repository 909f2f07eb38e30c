/*
 * Maps each NoteColor to the colour resource it is drawn in. The when covers every entry, so it
 * needs no else branch.
 */
package app.resources

import androidx.annotation.ColorRes
import app.notes2.NoteColor
import nl.prinelia.notes.R

/** The colour resource a note colour is drawn in. */
object ColorResources {
    @ColorRes
    fun colorResOf(color: NoteColor): Int = when (color) {
        // DEFAULT gets no tint of its own and uses the plain note text colour.
        NoteColor.DEFAULT -> R.color.note_text
        NoteColor.RED -> R.color.note_color_red
        NoteColor.GREEN -> R.color.note_color_green
        NoteColor.BLUE -> R.color.note_color_blue
        NoteColor.ORANGE -> R.color.note_color_orange
        NoteColor.PURPLE -> R.color.note_color_purple
    }
}
