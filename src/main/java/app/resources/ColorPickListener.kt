package app.resources

import app.notes2.NoteColor

/**
 * The colour picker's choice, handed on by kind; 21 is the note editor's: the picked position's
 * name in [names] (array note_color_names) goes to [onColorSelected] as the note colour.
 */
class ColorPickListener(
    val kind: Int,
    val names: Array<String>,
    val onColorSelected: (NoteColor) -> Unit,
) : G9.d_2 {
    override fun a(position: Int, color: Int) {
        onColorSelected(NoteColor.fromColumnValue(names[position]))
    }
}
