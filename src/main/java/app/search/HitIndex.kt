package app.search

/**
 * The search hits in a note, in text order; [matches] is empty when nothing matched.
 */
data class HitIndex(val matches: List<Match>)
