package app.settings;

import N.f3_2;
import app.ui.common2.c_2;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
public final class ResourceTextLambda implements Function2 {
    public final int titleResId;

    public ResourceTextLambda(int i) {
        this.titleResId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $receiver = (Composer) obj;
        int $changed = ((Number) obj2).intValue();
        p_2 $composer;
        // The body is skipped through P() only when ($changed & 11) equals 2 and B() returns true;
        // any other combination emits the text again.
        if (($changed & 11) == 2 && (($composer = $receiver).B())) {
            $composer.skipToGroupEnd();
        } else {
            f3_2.b(c_2.W(this.titleResId, $receiver), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $receiver, 0, 0, 131070);
        }
        return Unit.a;
    }
}
