/*
 * Holds an optional ads-disabled message and three ad blocks to show.
 */
package ads.view

import app.ui.state.UiText

data class DisableAdvertisementScreenViewData(
    val adsDisabledText: UiText?,
    val ad1: AdBlockViewData,
    val ad2: AdBlockViewData,
    val ad3: AdBlockViewData,

    )
