/*
 * Describes an empty screen: optional texts and button actions, an image defaulting to
 * R.drawable.empty_state_cat, and a loading flag with progress and maximum, both zero by default.
 */
package app.views

import android.content.Context
import androidx.annotation.DrawableRes
import app.ui.state.UiText
import nl.prinelia.notes.R

data class EmptyState(
	val title: UiText? = null,
	val message: UiText? = null,
	val primaryButton: UiText? = null,
	val primaryButtonAction: (Context.() -> Unit)? = null,
	val secondaryButton: UiText? = null,
	val secondaryButtonAction: (Context.() -> Unit)? = null,
	@param:DrawableRes
	val imageResId: Int = R.drawable.empty_state_cat,
	val showLoading: Boolean = false,
	val progress: Int = 0,
	val maxProgress: Int = 0,
)
