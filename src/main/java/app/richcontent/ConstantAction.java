package app.richcontent;

public final class ConstantAction implements K4.a_2 {
    /**
     * invoke returns u_2.a for every mode, so mode only tells the shared instances apart.
     */
    public static final ConstantAction NO_OP_ZERO = new ConstantAction(0);
    public static final ConstantAction NO_OP_ONE = new ConstantAction(1);
    public static final ConstantAction NO_OP_TWO = new ConstantAction(2);
    public final int mode;

    public ConstantAction(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke() {
        switch(this.mode) {
            case 0:
                return w4.u_2.a;
            case 1:
                return w4.u_2.a;
            default:
                return w4.u_2.a;
        }
    }
}
