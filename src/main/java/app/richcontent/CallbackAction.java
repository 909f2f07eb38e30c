package app.richcontent;

public final class CallbackAction implements K4.a_2 {
    public final int mode;
    public final w4.c_2 callback;
    public final int value;

    /**
     * i is the value passed on. Mode 0 calls the one-argument form, and other modes add -1 as a
     * second argument.
     */
    public CallbackAction(w4.c_2 delegate, int i, int i2) {
        this.mode = i2;
        this.callback = delegate;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((K4.c_2) this.callback).invoke(Integer.valueOf(this.value));
                return w4.u_2.a;
            default:
                ((K4.e_2) this.callback).invoke(Integer.valueOf(this.value), -1);
                return w4.u_2.a;
        }
    }
}
