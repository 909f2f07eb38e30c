package app.settings

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

// Icon shown at the end of a settings row.
data class TrailingIcon(
    @DrawableRes val iconRes: Int,
    @StringRes val descriptionRes: Int,
    @ColorRes val tintRes: Int
)
