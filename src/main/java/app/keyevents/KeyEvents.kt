package app.keyevents

import android.view.KeyEvent

object KeyEvents {
    /** The event's type: 2 a key pressed, 1 a key let go, 0 anything else. */
    fun typeOf(event: KeyEvent): Int = when (event.action) {
        KeyEvent.ACTION_DOWN -> 2
        KeyEvent.ACTION_UP -> 1
        else -> 0
    }
}
