package app.views

import android.view.View
import nl.prinelia.notes.util.views.ProgressView

class ProgressViewClickListener(
	private val view: ProgressView,
	private val buttonIndex: Int,
) : View.OnClickListener {

	// Index 0 runs the primary action, any other index the secondary one
	override fun onClick(clickedView: View) {
		// Actions are read from the view at click time; a null action does nothing.
		when (buttonIndex) {
			0 ->
				view.primaryAction?.invoke()

			else ->
				view.secondaryAction?.invoke()
		}
	}
}
