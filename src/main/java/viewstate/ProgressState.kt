package viewstate

/**
 * What a ProgressView shows: a message, an optional second line and whether the bar is
 * indeterminate.
 */
sealed class ProgressState {
    abstract val message: String
    abstract val progressText: String?
    abstract val isIndeterminate: Boolean
}

/** A message with the progress bar shown. */
data class ProgressMessage(
    override val message: String,
    override val progressText: String?,
    override val isIndeterminate: Boolean
) : ProgressState()

/** A still message: the progress bar is hidden. */
data class ProgressPlaceholder(
    override val message: String,
    override val progressText: String?,
    override val isIndeterminate: Boolean
) : ProgressState()
