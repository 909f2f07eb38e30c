package app.list

import androidx.annotation.StringRes

/**
 * A section title in a list.
 */
data class HeaderItem(@param:StringRes val titleResId: Int)
