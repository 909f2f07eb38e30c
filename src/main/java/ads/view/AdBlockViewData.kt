/*
 * Holds whether an ad block and its button are shown or enabled, and the texts to show in it.
 */
package ads.view

import app.ui.state.UiText

data class AdBlockViewData(
    val showBlock: Boolean,
    val enableButton: Boolean,
    val message: UiText,
    val subMessage: UiText?,
    val buttonText: UiText,
)
