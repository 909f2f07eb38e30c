/*
 * Supplies the composable content of a text button, which shows the watch_video_ad string. When
 * (changed and 81) equals 16 and the composer reports that it is skipping, the content skips to
 * the end of its group and emits nothing new. Otherwise it emits MaterialButtons.ButtonText with
 * the text and fixed default arguments.
 */
package ads.view

import app.ui.common2.AppUtils
import compose.runtime.ComposeComposer
import compose.runtime.ComposeScope
import layout.TextButtonScope
import material.MaterialButtons
import nl.prinelia.notes.R

object ButtonContentLambda : (TextButtonScope, ComposeScope, Int) -> Unit {
    override fun invoke(scope: TextButtonScope, composer: ComposeScope, changed: Int) {
        if ((changed and 81) == 16 && (composer as ComposeComposer).isSkipping()) {
            (composer as ComposeComposer).skipToGroupEnd()
        } else {
            MaterialButtons.ButtonText(
                AppUtils.getStringResource(
                    R.string.watch_video_ad,
                    composer,
                ),
                null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 0, 0, 131070,
            )
        }
    }
}
