/*
 * Builds a Condition that is met when the manager reports the item currently held in ref as
 * visible at index; ref.element is read again on each check.
 */
package app.sync

import app.condition.Condition
import kotlin.jvm.internal.Ref

internal class ItemPredicate(
    private val manager: NotesLiveDataMerge,
    private val ref: Ref.ObjectRef<NoteListItem>,
    private val index: Int
) : Condition {
    override fun isMet(): Boolean {
        return manager.isVisible(ref.element, index)
    }
}
