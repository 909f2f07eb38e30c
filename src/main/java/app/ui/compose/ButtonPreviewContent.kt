package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

object ButtonPreviewContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        receiver: RowScope,
        composer: Composer,
        changed: Int,
    ) {
        // Emits the text unless the bits of changed under 81 equal 16 and skipping is true; in
        // that case skipToGroupEnd() runs and nothing is drawn.
        if ((changed and 81) != 16 || !(composer).skipping) {
            Text(
                stringResource(2131886427, composer, 0),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070,
            )
            return
        } else {
            (composer).skipToGroupEnd()
            return
        }
    }
}
