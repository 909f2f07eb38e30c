package ui.dialog2

import D.Y_2
import N.f3_2
import T.l_2
import T.p_2

object ButtonContent : (Y_2, l_2, Int) -> Unit {
    override fun invoke(scope: Y_2, composer: l_2, changed: Int) {
        // When the change bits equal 16 and the composer allows skipping, the text is not emitted
        // again
        if ((changed and 0x51) == 16 && (composer as p_2).B()) {
            (composer as p_2).P()
        } else {
            f3_2.b(u0.c_2.W(2131886713, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
        }
    }
}
