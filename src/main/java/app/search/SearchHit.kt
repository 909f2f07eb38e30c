package app.search

/** The search hit a note view scrolls to: a Match, read by its item index and start character. */
typealias SearchHit = Match
