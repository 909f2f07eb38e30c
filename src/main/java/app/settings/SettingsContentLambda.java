package app.settings;

import N.f3_2;
import app.ui.common2.c_2;
import app.common.g_2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
/**
 * One class serves several call sites, and selector picks the branch. The branches differ only in
 * how the value of source becomes text.
 */
public final class SettingsContentLambda implements Function2 {
    public final State source;
    public final int selector;

    /**
     * The value type of composeState must suit the selector. Cases 0, 1, 6, 8 and default need a
     * g_2 whose d is a Number. Cases 2, 3, 5 and 7 need a String, and case 4 needs a String or
     * null.
     */
    public SettingsContentLambda(MutableState composeState, int i) {
        this.selector = i;
        this.source = composeState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer LanguageCard = (Composer) obj;
        int i = ((Number) obj2).intValue();
        switch (selector) {
            case 0:
                p_2 $composer;
                // The body is skipped through P() only when (i & 11) equals 2 and B() returns
                // true.
                if ((i & 11) == 2 && (($composer = LanguageCard).B())) {
                    $composer.skipToGroupEnd();
                } else {
                    // The int value of d is passed to c_2.W together with the composer, as in
                    // ResourceTextLambda.
                    f3_2.b(c_2.W(((Number) ((g_2) source.getValue()).d).intValue(), LanguageCard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 1:
                p_2 $composer2;
                if ((i & 11) == 2 && (($composer2 = LanguageCard).B())) {
                    $composer2.skipToGroupEnd();
                } else {
                    f3_2.b(c_2.W(((Number) ((g_2) source.getValue()).d).intValue(), LanguageCard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 2:
                p_2 $composer3;
                if ((i & 11) == 2 && (($composer3 = LanguageCard).B())) {
                    $composer3.skipToGroupEnd();
                } else {
                    // This cast has no null check. Case 4 is the only branch that accepts a null
                    // value.
                    f3_2.b((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 3:
                p_2 $composer4;
                if ((i & 11) == 2 && (($composer4 = LanguageCard).B())) {
                    $composer4.skipToGroupEnd();
                } else {
                    f3_2.b((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 4:
                p_2 $composer5;
                // The skip test is inverted here. When the body runs, a null value emits nothing.
                if ((i & 11) != 2 || !(($composer5 = LanguageCard).B())) {
                    String it = (String) source.getValue();
                    if (it != null) {
                        f3_2.b(it, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                    }
                    return Unit.a;
                }
                $composer5.skipToGroupEnd();
                return Unit.a;
            case 5:
                p_2 $composer6;
                if ((i & 11) == 2 && (($composer6 = LanguageCard).B())) {
                    $composer6.skipToGroupEnd();
                } else {
                    f3_2.b((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 6:
                p_2 $composer7;
                if ((i & 11) == 2 && (($composer7 = LanguageCard).B())) {
                    $composer7.skipToGroupEnd();
                } else {
                    f3_2.b(c_2.W(((Number) ((g_2) source.getValue()).d).intValue(), LanguageCard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 7:
                p_2 $composer8;
                if ((i & 11) == 2 && (($composer8 = LanguageCard).B())) {
                    $composer8.skipToGroupEnd();
                } else {
                    f3_2.b((String) source.getValue(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            case 8:
                p_2 $composer9;
                if ((i & 11) == 2 && (($composer9 = LanguageCard).B())) {
                    $composer9.skipToGroupEnd();
                } else {
                    f3_2.b(c_2.W(((Number) ((g_2) source.getValue()).d).intValue(), LanguageCard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
            // Any selector outside 0 to 8, negatives included, lands here and renders like the g_2
            // branches.
            default:
                p_2 $composer10;
                if ((i & 11) == 2 && (($composer10 = LanguageCard).B())) {
                    $composer10.skipToGroupEnd();
                } else {
                    f3_2.b(c_2.W(((Number) ((g_2) source.getValue()).d).intValue(), LanguageCard), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, LanguageCard, 0, 0, 131070);
                }
                return Unit.a;
        }
    }
}
