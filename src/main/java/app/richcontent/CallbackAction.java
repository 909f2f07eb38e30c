/*
 * Zero-argument action that calls a stored callback with a fixed int and returns Unit; mode
 * selects the callback's arity.
 */
package app.richcontent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Function;

public final class CallbackAction implements Function0 {
    public final int mode;
    public final Function callback;
    public final int value;

    /**
     * Parameters arrive as callback, value, then mode, which differs from the field order.
     */
    public CallbackAction(Function delegate, int i, int i2) {
        this.mode = i2;
        this.callback = delegate;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        // Mode 0 casts callback to Function1 and passes value. Any other mode casts it to
        // Function2 and passes value with -1 as the second argument. A callback of the wrong type
        // therefore fails with ClassCastException.
        switch (this.mode) {
            case 0:
                ((Function1) this.callback).invoke(Integer.valueOf(this.value));
                return Unit.INSTANCE;
            default:
                ((Function2) this.callback).invoke(Integer.valueOf(this.value), -1);
                return Unit.INSTANCE;
        }
    }
}
