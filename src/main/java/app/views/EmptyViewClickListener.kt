package app.views

import android.view.View
import app.util.findActivity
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
					?.invoke(findActivity(view.context)!!)

			else ->
				state.secondaryButtonAction
					?.invoke(findActivity(view.context)!!)
		}
	}
}
