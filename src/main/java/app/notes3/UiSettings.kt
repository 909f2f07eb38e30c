package app.notes3

/**
 * What the lock hides on the notes screen: [hideNotes] the notes of a locked notebook, [isHidden]
 * the open note while it or its notebook is locked.
 */
data class UiSettings(val hideNotes: Boolean, val isHidden: Boolean)
