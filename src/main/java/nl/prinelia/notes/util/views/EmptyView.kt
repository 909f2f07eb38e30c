/*
 * Inflates an empty-state layout into itself and fills its title, message, two buttons and image
 * from an EmptyState. For a null state, showState hides the whole view. Otherwise it applies each
 * part and hides any text part the state leaves null. setLoading swaps the content for a progress
 * indicator. ContentView drives this view and supplies activityIntentFactory.
 */
package nl.prinelia.notes.util.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.ui.common.EmptyViewBinding
import app.views.EmptyState
import app.views.EmptyViewClickListener
import app.ui2.CloudClient
import app.ui2.ClickActionListener
import nl.prinelia.notes.R

/**
 * Default content view for displaying not having content yet.
 */
class EmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val binding: EmptyViewBinding

    /**
     * Set by ContentView.setActivityIntentFactory; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityIntentFactory: CloudClient

    init {
        LayoutInflater.from(context).inflate(R.layout.empty_view, this)
        binding = EmptyViewBinding.bind(this)

        val padding = resources.getDimensionPixelOffset(R.dimen.materialMediumPadding)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * Fill view with given content.
     */
    fun showState(state: EmptyState?) {
        // A null state hides the whole view and leaves its previous content in place.
        if (state == null) {
            isGone = true
            return
        }

        // Runs before the per-part visibility below, so for a non-null title, message or button
        // the later isVisible wins, even while loading.
        setLoading(state.showLoading)
        isVisible = true

        // Title
        state.title.let { title ->
            binding.emptyTitle.isVisible = title != null
            title?.let { binding.emptyTitle.text = title.resolve(resources) }
        }

        // Message
        state.message.let { message ->
            binding.emptyMessage.isVisible = message != null
            message?.let { binding.emptyMessage.text = message.resolve(resources) }
        }

        // Primary button
        state.primaryButton.let { button ->
            binding.emptyButton.isVisible = button != null
            if (button != null) {
                binding.emptyButton.text = button.resolve(resources)
                // Each click builds a new EmptyViewClickListener for this state with index 0 and
                // invokes it with the clicked view; the secondary button uses index 1.
                binding.emptyButton.setOnClickListener(ClickActionListener {
                    EmptyViewClickListener(state, this, 0)(it)
                })
            }
        }

        // Secondary button
        state.secondaryButton.let { button ->
            binding.emptyButtonSecondary.isVisible = button != null
            if (button != null) {
                binding.emptyButtonSecondary.text = button.resolve(resources)
                binding.emptyButtonSecondary.setOnClickListener(ClickActionListener {
                    EmptyViewClickListener(state, this, 1)(it)
                })
            }
        }

        // Image
        if (state.imageResId != 0) {
            binding.emptyImage.setImageResource(state.imageResId)
        }
    }

    /**
     * Touches only the progress bar, image, title, message and primary button.
     */
    fun setLoading(loading: Boolean) {
        binding.progress.isVisible = loading
        binding.emptyImage.isGone = loading
        binding.emptyTitle.isGone = loading
        binding.emptyMessage.isGone = loading
        binding.emptyButton.isGone = loading
    }
}
