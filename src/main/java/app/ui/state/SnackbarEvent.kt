/*
 * Carries snackbar text and optional action text, stamped with its creation time.
 */
package app.ui.state

class SnackbarEvent(
    val text: UiText,
    val actionText: UiText? = null
) {
    /**
     * Set at construction and used in equals and hashCode, so two events with equal texts still
     * differ unless both were made in the same millisecond.
     */
    val time = System.currentTimeMillis()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SnackbarEvent) return false

        if (text != other.text) return false
        if (actionText != other.actionText) return false
        if (time != other.time) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + (actionText?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnackbarEvent(text=$text, actionText=$actionText, time=$time)"
    }
}
