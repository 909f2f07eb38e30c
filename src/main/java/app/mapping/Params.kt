package app.mapping

/** The parameters of an analytics event. */
object Params {
    fun of(vararg params: Pair<String, Any?>): Map<String, Any?> = mapOf(*params)
}
