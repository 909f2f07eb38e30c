package app.webdav.setup

import D.Y_2
import N.f3_2
import T.l_2
import T.p_2

/**
 * Button label content; [kind] 0 shows the test connection label, any other kind the string resource label.
 */
class ConnectButtonContent(val kind: Int) : (Y_2, l_2, Int) -> Unit {
    /**
     * Both branches share the same guard; they differ only in the label text and in the value
     * passed after composer (6 for the literal, 0 for the resource text).
     */
    override fun invoke(
        scope: Y_2,
        composer: l_2,
        int: Int
    ) {
        when (kind) {
            0 -> {
                // Mask 0x51 keeps bits 0, 4 and 6. The test holds only when bit 4 is set and bits
                // 0 and 6 are clear: 16 or 48 pass, 17 and 80 do not. B() is reached only in that
                // case.
                if (int and 0x51 == 16 && (composer as p_2).B()) {
                    composer.P()
                } else {
                    f3_2.b(
                        "Test connection",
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
                        6,
                        0,
                        131070
                    )
                }
            }

            else -> {
                // Same guard as kind 0, so the skip rule stays identical for both labels.
                if (int and 0x51 == 16 && (composer as p_2).B()) {
                    composer.P()
                } else {
                    f3_2.b(
                        u0.c_2.W(2131886725, composer),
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
                        131070
                    )
                }
            }
        }
    }

    /**
     * Shared instances for kinds 0 and 1. Any kind other than 0 takes the resource label branch.
     */
    companion object {
        @JvmField
        val TEST_CONNECTION_LABEL = ConnectButtonContent(0)

        @JvmField
        val RESOURCE_LABEL = ConnectButtonContent(1)
    }
}
