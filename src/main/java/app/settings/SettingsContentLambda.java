/*
 * Renders one Compose Text whose content comes from a shared State, with selector fixed at
 * construction choosing how the value is read. Pair branches look up a string resource from the
 * Pair's Number second element. String branches show the value as it is. Case 4 shows nothing when
 * the value is null. Every branch first checks the $changed mask and may skip the group, and each
 * branch returns Unit on its own, so no case falls through.
 */
package app.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.material.TextKt;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.Pair;
public final class SettingsContentLambda implements Function2 {
    /**
     * getValue is called afresh on each invocation that is not skipped, so the text reflects the
     * value current at that moment.
     */
    public final State source;
    /**
     * Never changes after construction, so every call of one instance takes the same branch.
     */
    public final int selector;

    /**
     * The value type of composeState must suit the selector. Cases 0, 1, 6, 8 and default need a
     * Pair whose second is a Number. Cases 2, 3, 5 and 7 need a String, and case 4 needs a String or
     * null.
     */
    public SettingsContentLambda(MutableState composeState, int i) {
        this.selector = i;
        this.source = composeState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer LanguageCard = (Composer) obj;
        // i is the $changed mask. Only bits 0, 1 and 3 are tested: i = 2 or i = 6 gives 2 and can
        // skip, while i = 3 gives 3 and i = 10 gives 10, and both always render.
        int i = ((Number) obj2).intValue();
        switch (selector) {
            case 0:
                Composer $composer;
                // The body is skipped through skipToGroupEnd() only when (i & 11) equals 2 and skipping is
                // true.
                if ((i & 11) == 2 && (($composer = LanguageCard).getSkipping())) {
                    $composer.skipToGroupEnd();
                } else {
                    // The int value of second is passed to stringResource together with the composer, as in
                    // ResourceTextLambda.
                    TextKt.Text(StringResources_androidKt.stringResource(((Number) ((Pair) source.getValue()).getSecond()).intValue(), LanguageCard, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            // Cases 1, 6, 8 and the default branch repeat case 0 line for line.
            case 1:
                Composer $composer2;
                if ((i & 11) == 2 && (($composer2 = LanguageCard).getSkipping())) {
                    $composer2.skipToGroupEnd();
                } else {
                    TextKt.Text(StringResources_androidKt.stringResource(((Number) ((Pair) source.getValue()).getSecond()).intValue(), LanguageCard, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            // Cases 3, 5 and 7 repeat this branch line for line.
            case 2:
                Composer $composer3;
                if ((i & 11) == 2 && (($composer3 = LanguageCard).getSkipping())) {
                    $composer3.skipToGroupEnd();
                } else {
                    // The value is cast and passed on with no null check, unlike case 4.
                    TextKt.Text((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 3:
                Composer $composer4;
                if ((i & 11) == 2 && (($composer4 = LanguageCard).getSkipping())) {
                    $composer4.skipToGroupEnd();
                } else {
                    TextKt.Text((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 4:
                Composer $composer5;
                // The skip test is inverted here, so the render path comes first. When the value
                // is null, nothing is emitted, and skipToGroupEnd is not called either.
                if ((i & 11) != 2 || !(($composer5 = LanguageCard).getSkipping())) {
                    String it = (String) source.getValue();
                    if (it != null) {
                        TextKt.Text(it, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                    }
                    return Unit.INSTANCE;
                }
                // Reached only when (i & 11) equals 2 and the composer reports that it is
                // skipping.
                $composer5.skipToGroupEnd();
                return Unit.INSTANCE;
            case 5:
                Composer $composer6;
                if ((i & 11) == 2 && (($composer6 = LanguageCard).getSkipping())) {
                    $composer6.skipToGroupEnd();
                } else {
                    TextKt.Text((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 6:
                Composer $composer7;
                if ((i & 11) == 2 && (($composer7 = LanguageCard).getSkipping())) {
                    $composer7.skipToGroupEnd();
                } else {
                    TextKt.Text(StringResources_androidKt.stringResource(((Number) ((Pair) source.getValue()).getSecond()).intValue(), LanguageCard, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 7:
                Composer $composer8;
                if ((i & 11) == 2 && (($composer8 = LanguageCard).getSkipping())) {
                    $composer8.skipToGroupEnd();
                } else {
                    TextKt.Text((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 8:
                Composer $composer9;
                if ((i & 11) == 2 && (($composer9 = LanguageCard).getSkipping())) {
                    $composer9.skipToGroupEnd();
                } else {
                    TextKt.Text(StringResources_androidKt.stringResource(((Number) ((Pair) source.getValue()).getSecond()).intValue(), LanguageCard, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            // Any selector outside 0 to 8, negatives included, lands here and renders like the Pair
            // branches.
            default:
                Composer $composer10;
                if ((i & 11) == 2 && (($composer10 = LanguageCard).getSkipping())) {
                    $composer10.skipToGroupEnd();
                } else {
                    TextKt.Text(StringResources_androidKt.stringResource(((Number) ((Pair) source.getValue()).getSecond()).intValue(), LanguageCard, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
