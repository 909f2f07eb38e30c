package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.views.ProgressViewClickListener

/**
 * A spinner with a message while work runs, then the message with up to two buttons. The buttons
 * run [primaryAction] and [secondaryAction], read at click time.
 */
class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var primaryAction: (() -> Unit)? = null
    var secondaryAction: (() -> Unit)? = null

    private val progressBar = ProgressBar(context)
    private val messageView = TextView(context)
    private val primaryButton = Button(context)
    private val secondaryButton = Button(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(progressBar)
        addView(messageView)
        addView(primaryButton)
        addView(secondaryButton)
        primaryButton.setOnClickListener(ProgressViewClickListener(this, 0))
        secondaryButton.setOnClickListener(ProgressViewClickListener(this, 1))
        showProgress(null)
    }

    /** Shows the spinner and [message]; no buttons. */
    fun showProgress(message: CharSequence?) {
        progressBar.visibility = View.VISIBLE
        messageView.text = message
        primaryButton.visibility = View.GONE
        secondaryButton.visibility = View.GONE
    }

    /** Shows [message] and a button for each label given, without the spinner. */
    fun showResult(message: CharSequence?, primaryLabel: CharSequence?, secondaryLabel: CharSequence? = null) {
        progressBar.visibility = View.GONE
        messageView.text = message
        primaryButton.text = primaryLabel
        primaryButton.visibility = if (primaryLabel != null) View.VISIBLE else View.GONE
        secondaryButton.text = secondaryLabel
        secondaryButton.visibility = if (secondaryLabel != null) View.VISIBLE else View.GONE
    }
}
