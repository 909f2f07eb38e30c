/*
 * Clears sortOrder if it is set; otherwise fires scrollChannel instead.
 */
package app.notes.ui2

import app.notes.util.fire

internal suspend fun NotesViewModel.clearSearch() {
    val order = sortOrder.value
    if (order != null) {
        sortOrder.value = null
    } else {
        fire(scrollChannel)
    }
}
