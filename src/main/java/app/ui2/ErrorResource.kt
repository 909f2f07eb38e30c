package app.ui2

/**
 * ContentState variant carrying the Throwable that made loading fail.
 */
data class ErrorResource(
    val error: Throwable
) : ContentState()
