/*
 * Holds a banner's message and button text resources plus an optional click action.
 */
package app.views

import android.content.Context
import androidx.annotation.StringRes

data class BannerState(
	@param:StringRes
	val messageResId: Int,

	@param:StringRes
	val buttonTextResId: Int,

	val buttonAction: (Context.() -> Unit)?
)
