/*
 * Keeps the local state of ResumableHost.invokeResumable across suspensions so that the function
 * can be entered again. The fields hold lists, iterators, a string, an element and counters
 * between steps.
 */
package app.richcontent

import app.core.ResumableHost
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

/** Holds the suspended state of [ResumableHost.invokeResumable]. */
class ResumableCall(
    val host: ResumableHost,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * This class reads and writes none of these slots apart from result and labelBits.
     */
    var owner: ResumableHost? = null
    var pending: List<*>? = null
    var items: List<*>? = null
    var iterator: Iterator<*>? = null
    var iteratorState: Ref.ObjectRef? = null
    var cursor: Iterator<*>? = null
    var text: String? = null
    var element: Any? = null
    var index: Int = 0
    var counter: Int = 0
    var result: Any? = null
    var labelBits = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sets the sign bit of labelBits and leaves the lower bits unchanged. It then re-enters
        // invokeResumable with this continuation.
        labelBits = labelBits or Int.MIN_VALUE
        return host.invokeResumable(null, this)
    }
}
