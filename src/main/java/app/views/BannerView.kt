/*
 * Inflates the banner layout into itself, looks up its button and text view, and wires the button
 * to run the action of whatever state is set at click time.
 */
package app.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.binding.BindingHolder
import app.ui.common.ViewLookup
import app.ui2.ClickActionListener

class BannerView(context: Context) : LinearLayoutCompat(context, null, 0) {
	var state: BannerState? = null

	val binding: BindingHolder

	init {
		val view = LayoutInflater.from(context).inflate(2131492910, this, false)
		addView(view)
		// A missing child view fails construction at once, with the resource name in the message.
		val actionButton = ViewLookup.findChildViewById(2131296387, view) as Button?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296387))
		val textView = ViewLookup.findChildViewById(2131296624, view) as TextView?
			?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296624))
		binding = BindingHolder(17, actionButton, textView)
		actionButton.setOnClickListener(ClickActionListener {
			// A null state or null action makes the click a no-op.
			state?.buttonAction?.invoke(context)
		})
	}
}
