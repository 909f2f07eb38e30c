package app.results

/**
 * Keeps the last value it was called with in [result] (null until the first call), e.g. the one
 * response of a Depth 0 PROPFIND.
 */
class ResultCallback(
    val id: Int,
    val flag: Boolean,
) : (Any?) -> Unit {

    var result: Any? = null

    override fun invoke(value: Any?) {
        result = value
    }
}
