/*
 * Adapts a task success to a function typed (Any?) -> Any, so handlers such as ModeSelectHandler
 * can receive the result. The kind value does not change the outcome.
 */
package app.di2

import com.google.android.gms.tasks.OnSuccessListener

class SuccessDispatcher(
    private val kind: Int,
    private val callback: (Any?) -> Any,
) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        // Every kind forwards the task result unchanged
        when (kind) {
            0 -> callback.invoke(result)
            1 -> callback.invoke(result)
            else -> callback.invoke(result)
        }
    }
}
