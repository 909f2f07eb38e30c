/*
 * Runnable whose mode picks the trigger action: 0 consumes the share trigger, 1 the import
 * trigger, and any other value releases the tag trigger.
 */
package app.notes.ui2

import util.Triggers

class ReleaseTask(val fragment: NotesViewModel, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> Triggers.consume(fragment.shareTrigger)
            1 -> Triggers.consume(fragment.importTrigger)
            else -> Triggers.release(fragment.tagTrigger)
        }
    }
}
