package app.views

import android.view.View
import nl.prinelia.notes.helpers.findActivity
import nl.prinelia.notes.util.views.EmptyView

class EmptyViewClickListener(
	private val state: EmptyState,
	private val view: EmptyView,
	private val buttonIndex: Int,
) : (View) -> Unit {

	// Index 0 runs the primary button's action, any other index the secondary one's
	override fun invoke(clickedView: View) {
		// The activity is looked up only when the chosen action exists; without an activity it
		// throws.
		when (buttonIndex) {
			0 ->
				state.primaryButtonAction
					?.invoke(view.context.findActivity()!!)

			else ->
				state.secondaryButtonAction
					?.invoke(view.context.findActivity()!!)
		}
	}
}
