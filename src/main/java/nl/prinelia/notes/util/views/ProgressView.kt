/*
 * Builds its child views in code and stacks them vertically in this order: message, bar, second
 * line and two buttons. Setting an action shows or hides its button. setState replaces the shown
 * state, first clearing both actions so each state brings its own buttons.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import app.views.ProgressViewClickListener
import nl.prinelia.notes.R
import viewstate.ProgressMessage
import viewstate.ProgressPlaceholder
import viewstate.ProgressState

/**
 * Shows a progress bar with a message and a second line, and up to two buttons that run
 * primaryAction and secondaryAction. A button shows only while its action is set.
 */
class ProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val messageView = TextView(context)
    private val progressTextView = TextView(context)
    private val primaryButton = Button(context)
    private val secondaryButton = Button(context)

    var primaryAction: (() -> Unit)? = null
        set(value) {
            field = value
            primaryButton.isVisible = value != null
        }

    var secondaryAction: (() -> Unit)? = null
        set(value) {
            field = value
            secondaryButton.isVisible = value != null
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        primaryButton.setText(R.string.ok)
        secondaryButton.setText(R.string.cancel)
        // The click listeners get this view and the kinds 0 and 1, one per button. The button
        // texts are set once and do not follow the actions.
        primaryButton.setOnClickListener(ProgressViewClickListener(this, 0))
        secondaryButton.setOnClickListener(ProgressViewClickListener(this, 1))
        // Hidden until an action is set, since both actions start null.
        primaryButton.isVisible = false
        secondaryButton.isVisible = false
        addView(messageView)
        addView(progressBar)
        addView(progressTextView)
        addView(primaryButton)
        addView(secondaryButton)
    }

    /** Shows the state; a new state drops the buttons of the one before. */
    fun setState(state: ProgressState) {
        // Cleared before anything else, so a caller must set the new actions after calling
        // setState; setting them first would hide the buttons again.
        primaryAction = null
        secondaryAction = null
        messageView.text = state.message
        progressTextView.text = state.progressText
        // A null progress text hides the second line rather than leaving an empty gap.
        progressTextView.isVisible = state.progressText != null
        progressBar.isIndeterminate = state.isIndeterminate
        // A placeholder hides the bar but still shows its message. The when needs no else, as it
        // covers every kind of ProgressState.
        progressBar.isVisible = when (state) {
            is ProgressMessage -> true
            is ProgressPlaceholder -> false
        }
    }
}
