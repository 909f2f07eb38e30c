/*
 * Supplies the two fold operations that CombinedAppContext uses. One joins the elements' strings
 * with commas. The other adds an element to an accumulated context and keeps any continuation
 * interceptor as the outermost element.
 */
package app.coroutines

/**
 * Folds used by [CombinedAppContext]: kind 0 builds its string form, any other kind adds an
 * element to a context and keeps the [ContinuationInterceptor] as the outermost element.
 */
class AppContextFold(private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val acc = p1 as String
            val element = p2 as AppContextElement
            if (acc.isEmpty()) "$element"
            else acc + ", " + element
        }
        else -> {
            var context = p1 as AppContext
            val element = p2 as AppContextElement
            var result: AppContext = element
            // Removing the element's key first means that an element with the same key replaces
            // the old one instead of appearing twice.
            val removed = context.minusKey(element.key)
            if (removed !== EmptyAppContext) {
                val interceptor = removed[ContinuationInterceptor.Key]
                result = if (interceptor == null) CombinedAppContext(element, removed)
                else {
                    val left = removed.minusKey(ContinuationInterceptor.Key)
                    if (left === EmptyAppContext) CombinedAppContext(interceptor, element)
                    else CombinedAppContext(
                        interceptor,
                        CombinedAppContext(element, left),
                    )
                }
            }
            result
        }
    }

    companion object {
        val toStringFold = AppContextFold(0)
        val combineFold = AppContextFold(1)
    }
}
