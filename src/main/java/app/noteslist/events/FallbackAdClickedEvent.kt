package app.noteslist.events

/** The ad banner's fallback (shown in place of an ad) was tapped. */
object FallbackAdClickedEvent : ListEvent
