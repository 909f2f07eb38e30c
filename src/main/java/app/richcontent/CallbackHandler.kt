/*
 * Joins two small lambdas with an OkHttp Callback that bridges an asynchronous call to a
 * coroutine. As a Callback, a response resumes the continuation, and a failure resumes it with the
 * exception unless the call was cancelled.
 */
package app.richcontent

import app.blocks.ListHolder
import app.listvalue.ListValue
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * In variant 0, call and continuation hold a ListHolder and a no-argument action. Otherwise they
 * hold the OkHttp Call and a Continuation of Response.
 */
class CallbackHandler(
    val variant: Int,
    val call: Any?,
    val continuation: Any?,
) : (Any?) -> Unit, Callback {
    override fun invoke(state: Any?) {
        when (variant) {
            0 -> {
                val value = state as ListValue
                (call as ListHolder).state.value = value
                (continuation as () -> Unit).invoke()
            }
            else -> {
                // Cancelling the call is best effort.
                try {
                    (call as Call).cancel()
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failure after cancellation is dropped, so a cancelled request never resumes with its
        // IOException.
        if (!call.isCanceled()) {
            (continuation as Continuation<Response>).resumeWithException(e)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        (continuation as Continuation<Response>).resume(response)
    }
}
