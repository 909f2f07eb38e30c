/*
 * Holds settings-screen state as flows over two fixed option lists, font sizes and night modes,
 * plus two event flows. The constructor builds the lists and seeds each selected flow with its
 * default. It reads the one-click-edit flag, then replaces each selection with the first list
 * entry matching the stored preference. When nothing matches, the default stays in place.
 */
package app.settings;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.channels.BufferOverflow;
import androidx.lifecycle.ViewModel;
import preferences.BackupSettings;
import preferences.NightMode;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

/**
 * Each option is a Pair of a value (first) and an Integer label id (second).
 */
public final class SettingsViewModel3 extends ViewModel {
    public final MutableSharedFlow events;
    public final List fontSizes;
    public final MutableStateFlow oneClickEditEnabled;
    public final MutableSharedFlow pendingEvents;
    public final BackupSettings prefs;
    public final MutableStateFlow selectedFontSize;
    public final MutableStateFlow selectedTheme;
    public final List themeOptions;
    /**
     * This same instance is the second entry of fontSizes, so the fallback is always an element of
     * that list.
     */
    public final Pair defaultFontSize = new Pair(Float.valueOf(16.0f), Integer.valueOf(2131886359));
    /**
     * This same instance is the third entry of themeOptions, so the theme fallback is always one
     * of the listed options.
     */
    public final Pair systemThemeOption = new Pair(NightMode.FOLLOW_SYSTEM, Integer.valueOf(2131886783));

    public SettingsViewModel3(BackupSettings prefs) {
        this.prefs = prefs;
        // With no replay and no buffer, emit suspends until a collector takes the value. With no
        // subscribers at all, the value is dropped.
        this.pendingEvents = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        Float fValueOf = Float.valueOf(14.0f);
        // Sizes run in the order 14, 16, 18, 22.
        this.fontSizes = CollectionsKt.listOf(new Pair[]{new Pair(fValueOf, Integer.valueOf(2131886362)), this.defaultFontSize, new Pair(Float.valueOf(18.0f), Integer.valueOf(2131886361)), new Pair(Float.valueOf(22.0f), Integer.valueOf(2131886360))});
        this.selectedFontSize = StateFlowKt.MutableStateFlow(this.defaultFontSize);
        this.themeOptions = CollectionsKt.listOf(new Pair[]{new Pair(NightMode.ENABLED, Integer.valueOf(2131886118)), new Pair(NightMode.AUTO, Integer.valueOf(2131886245)), this.systemThemeOption, new Pair(NightMode.DISABLED, Integer.valueOf(2131886555))});
        this.selectedTheme = StateFlowKt.MutableStateFlow(this.systemThemeOption);
        // A missing key reads as true.
        this.oneClickEditEnabled = StateFlowKt.MutableStateFlow(Boolean.valueOf(prefs.sharedPreferences.getBoolean("oneClickEditPref", true)));
        List list = this.fontSizes;
        Iterator it = list.iterator();
        Object element$iv$iv = null;
        while (true) {
            if (!it.hasNext()) {
                element$iv$iv = null;
                break;
            }
            Object element$iv$iv2 = it.next();
            Pair it2 = (Pair) element$iv$iv2;
            float floatValue = ((Number) it2.getFirst()).floatValue();
            // The stored size is fetched again for every list element, not once before the loop.
            Float storedFontSize = this.prefs.getFontSize();
            // A missing stored size matches no option.
            if (storedFontSize != null && floatValue == storedFontSize.floatValue()) {
                element$iv$iv = element$iv$iv2;
                break;
            }
        }
        Pair item = (Pair) element$iv$iv;
        if (item == null) {
            item = this.defaultFontSize;
        }
        this.selectedFontSize.setValue(item);
        MutableStateFlow $this$value_u24default$iv = this.selectedTheme;
        List $this$firstOrNull$iv$iv$iv$iv$iv = this.themeOptions;
        Iterator it3 = $this$firstOrNull$iv$iv$iv$iv$iv.iterator();
        Object element$iv$iv$iv$iv$iv = null;
        while (true) {
            if (!it3.hasNext()) {
                element$iv$iv$iv$iv$iv = null;
                break;
            }
            Object element$iv$iv$iv$iv$iv2 = it3.next();
            Pair it4 = (Pair) element$iv$iv$iv$iv$iv2;
            // The == test compares references, which works for enum constants. A null or unlisted
            // night mode matches nothing, so the choice falls back to systemThemeOption.
            if (it4.getFirst() == this.prefs.getNightMode()) {
                element$iv$iv$iv$iv$iv = element$iv$iv$iv$iv$iv2;
                break;
            }
        }
        Pair item2 = (Pair) element$iv$iv$iv$iv$iv;
        if (item2 == null) {
            item2 = this.systemThemeOption;
        }
        $this$value_u24default$iv.setValue(item2);
    }
}
