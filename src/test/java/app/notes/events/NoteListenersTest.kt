/*
 * Checks how NoteListeners dispatches events, using a Recorder that logs each callback as a
 * string. One test has a listener remove itself inside its own callback and expects the other
 * listener to keep receiving every event. The other expects notifyNoteIds to fan out into one
 * onChanged per id, in array order, followed by the reset.
 */
package app.notes.events

import app.notes2.NoteId
import org.junit.Assert.assertEquals
import org.junit.Test

class NoteListenersTest {

    private class Recorder(val listeners: NoteListeners, val leaveOnFirstChange: Boolean = false) : NoteListener {
        val events = mutableListOf<String>()

        override fun onChanged(id: Long, type: ChangeType) {
            events += "changed $id $type"
            // The listener leaves while dispatch is still running. The test requires this neither
            // to skip the next listener nor to throw.
            if (leaveOnFirstChange) listeners.removeListener(this)
        }

        override fun onAdded(id: Long, type: ChangeType) {
            events += "added $id $type"
        }

        override fun onReset() {
            events += "reset"
        }
    }

    @Test
    fun aListenerMayLeaveWhileBeingToldAndTheOthersAreStillTold() {
        val listeners = NoteListeners()
        val leaving = Recorder(listeners, leaveOnFirstChange = true)
        val staying = Recorder(listeners)
        listeners.addListener(leaving)
        listeners.addListener(staying)

        listeners.notifyChanged(1, ChangeType.UPDATED)
        listeners.notifyChanged(2, ChangeType.DELETED)

        // The leaving listener saw only the first event, because it removed itself during that
        // event.
        assertEquals(listOf("changed 1 UPDATED"), leaving.events)
        assertEquals(listOf("changed 1 UPDATED", "changed 2 DELETED"), staying.events)
    }

    @Test
    fun noteIdsAreToldOneByOneAndResetReachesEveryone() {
        val listeners = NoteListeners()
        val recorder = Recorder(listeners)
        listeners.addListener(recorder)

        listeners.notifyNoteIds(arrayOf(NoteId(3), NoteId(4)), ChangeType.CREATED)
        listeners.notifyReset()

        // Ids sent with CREATED arrive through onChanged, not onAdded, so the Recorder's onAdded
        // entry never appears here.
        assertEquals(listOf("changed 3 CREATED", "changed 4 CREATED", "reset"), recorder.events)
    }
}
