package app.mapping

/** Maps a value to another, with the table [values] it reads from. */
interface ValueMapper {
    val values: Map<Any?, Any?>
    fun map(value: Any?): Any?
}

/** Tells whether a value is taken. */
fun interface ValuePredicate {
    fun test(value: Any?): Boolean
}

/** The predicate that takes every value. */
object AlwaysTrue
