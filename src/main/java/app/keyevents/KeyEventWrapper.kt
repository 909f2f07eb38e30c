package app.keyevents

import android.view.KeyEvent

/** A key event as the text field hands it on, around the platform's [nativeEvent]. */
class KeyEventWrapper(val nativeEvent: KeyEvent)
