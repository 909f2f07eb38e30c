/*
 * Zero-argument actions that do nothing and return Unit, kept as three shared constants.
 */
package app.richcontent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConstantAction implements Function0 {
    /**
     * invoke returns Unit.INSTANCE for every mode, so mode only tells the shared instances apart.
     */
    public static final ConstantAction NO_OP_ZERO = new ConstantAction(0);
    public static final ConstantAction NO_OP_ONE = new ConstantAction(1);
    public static final ConstantAction NO_OP_TWO = new ConstantAction(2);
    public final int mode;

    /**
     * Any int is accepted; values other than 0 and 1 fall to the default branch.
     */
    public ConstantAction(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        switch(this.mode) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
