package app.coroutines

/** Takes the failure of a task it started. */
fun interface FailureSink {
    fun onFailure(error: Throwable)
}
