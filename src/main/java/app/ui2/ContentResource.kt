package app.ui2

/**
 * ContentState variant carrying loaded content of any type, possibly null.
 */
data class ContentResource(
    val content: Any?,
) : ContentState()
