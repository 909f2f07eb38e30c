package ads.view

import app.ui.state.UiText

/**
 * The three ads are fixed fields, not a list; adsDisabledText may be null.
 */
data class DisableAdvertisementScreenViewData(
    val adsDisabledText: UiText?,
    val ad1: AdViewData,
    val ad2: AdViewData,
    val ad3: AdViewData,

    )
