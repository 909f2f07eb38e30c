package app.ui.compose

import D.Y_2
import T.l_2
import T.p_2

object ButtonPreviewContent : Function3<Y_2, l_2, Int, Unit> {
    override fun invoke(
        receiver: Y_2,
        composer: l_2,
        changed: Int,
    ) {
        // Emits the text unless the bits of changed under 81 equal 16 and B() returns true; in
        // that case P() runs and nothing is drawn.
        if ((changed and 81) != 16 || !(composer as p_2).B()) {
            N.f3_2.b(
                u0.c_2.W(2131886427, composer),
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
            (composer as p_2).P()
            return
        }
    }
}
