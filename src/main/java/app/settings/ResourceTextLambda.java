package app.settings;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.material.TextKt;
import androidx.compose.ui.res.StringResources_androidKt;
public final class ResourceTextLambda implements Function2 {
    public final int titleResId;

    public ResourceTextLambda(int i) {
        this.titleResId = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $receiver = (Composer) obj;
        int $changed = ((Number) obj2).intValue();
        Composer $composer;
        // The body is skipped through skipToGroupEnd() only when ($changed & 11) equals 2 and skipping is true;
        // any other combination emits the text again.
        if (($changed & 11) == 2 && (($composer = $receiver).getSkipping())) {
            $composer.skipToGroupEnd();
        } else {
            TextKt.Text(StringResources_androidKt.stringResource(this.titleResId, $receiver, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $receiver, 0, 0, 131070);
        }
        return Unit.INSTANCE;
    }
}
