/*
 * Builds an action from two arguments and a captured target, chosen by an integer type code; the
 * secondary constructor fixes code 2, which reorders a list held in Compose state.
 */
package app.search

import androidx.compose.runtime.MutableState
import app.notes2.Note
import app.notes3.NoteDetails
import app.media.Picture

class ActionLambda(private val type: Int, private val action: (Any?) -> Unit, private val target: Any?) :
    Function2<Any?, Any?, Unit> {
    constructor(dataRemember: MutableState<List<Any?>>, onDataUpdate: (Any?) -> Unit) : this(2, onDataUpdate, dataRemember)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        when (type) {
            0 -> {
                val num = p1 as Int
                val num2 = p2 as Int
                val currentText = target as NoteDetails
                action(ItemMoved(num, num2, currentText.note.id))
            }
            1 -> {
                val l = p1 as List<Picture>
                val picture = p2 as Picture
                val note = target as Note
                action(PicturesLoaded(note.id, l, picture))
            }
            else -> {
                val num = p1 as Int
                val num2 = p2 as Int
                val onTextChange = target as MutableState<List<Any?>>

                // Move the entry from the first index to the second and publish the new list
                val mutableList = onTextChange.value.toMutableList()
                // Removing first means num2 indexes the shortened list: moving 0 to 2 in [a, b, c,
                // d] gives [b, c, a, d]; an out-of-range index throws IndexOutOfBoundsException.
                val removedItem = mutableList.removeAt(num)
                mutableList.add(num2, removedItem)

                val b = mutableList.toList()

                // State is updated before action runs, so the callback already sees the stored
                // list.
                onTextChange.value = b
                action(b)
            }
        }
    }
}
