package app.search

/**
 * One search hit: item [itemIndex] of the note's content, hit number [hitIndex], characters
 * [charStart] until [charEnd] (exclusive).
 */
data class Match(val itemIndex: Int, val hitIndex: Int, val charStart: Int, val charEnd: Int)
