package notes.model

/** A match found at [index] in the searched text. */
interface Match {
    val index: Int
}
