package app.settings;

import Y4.P;
import Y4.Q_2;
import Y4.f0_2;
import androidx.lifecycle.p0_2;
import preferences.BackupSettings;
import preferences.ThemeMode;
import app.common.g_2;
import app.indexed.m_2;

import java.util.Iterator;
import java.util.List;

/**
 * Each option is a g_2 pairing a value in c with an Integer label id in d.
 */
public final class SettingsViewModel3 extends p0_2 {
    public final P events;
    public final List fontSizes;
    public final f0_2 oneClickEditEnabled;
    public final P pendingEvents;
    public final BackupSettings prefs;
    public final f0_2 selectedFontSize;
    public final f0_2 selectedTheme;
    public final List themeOptions;
    public final g_2 defaultFontSize = new g_2(Float.valueOf(16.0f), Integer.valueOf(2131886359));
    public final g_2 systemThemeOption = new g_2(ThemeMode.FollowSystem, Integer.valueOf(2131886783));

    public SettingsViewModel3(BackupSettings prefs) {
        this.prefs = prefs;
        this.pendingEvents = Q_2.b(0, 7, null);
        this.events = Q_2.b(0, 7, null);
        Float fValueOf = Float.valueOf(14.0f);
        // Options in ascending order are 14, 16, 18 and 22. The list holds the defaultFontSize
        // instance itself, so the fallback below is always one of the listed options.
        this.fontSizes = m_2.S(new g_2[]{new g_2(fValueOf, Integer.valueOf(2131886362)), this.defaultFontSize, new g_2(Float.valueOf(18.0f), Integer.valueOf(2131886361)), new g_2(Float.valueOf(22.0f), Integer.valueOf(2131886360))});
        this.selectedFontSize = Q_2.c(this.defaultFontSize);
        this.themeOptions = m_2.S(new g_2[]{new g_2(ThemeMode.Enabled, Integer.valueOf(2131886118)), new g_2(ThemeMode.Auto, Integer.valueOf(2131886245)), this.systemThemeOption, new g_2(ThemeMode.Disabled, Integer.valueOf(2131886555))});
        this.selectedTheme = Q_2.c(this.systemThemeOption);
        // oneClickEditPref counts as true when it was never stored.
        this.oneClickEditEnabled = Q_2.c(Boolean.valueOf(prefs.sharedPreferences.getBoolean("oneClickEditPref", true)));
        List list = this.fontSizes;
        Iterator it = list.iterator();
        Object element$iv$iv = null;
        while (true) {
            if (!it.hasNext()) {
                element$iv$iv = null;
                break;
            }
            Object element$iv$iv2 = it.next();
            g_2 it2 = (g_2) element$iv$iv2;
            // The match uses exact float equality. A stored 18.0 selects the third entry, while a
            // stored 15.0 matches nothing and falls back to 16.
            float floatValue = ((Number) it2.c).floatValue();
            Float storedFontSize = this.prefs.getFontSize();
            // A missing stored size matches no option.
            if (storedFontSize != null && floatValue == storedFontSize.floatValue()) {
                element$iv$iv = element$iv$iv2;
                break;
            }
        }
        g_2 item = (g_2) element$iv$iv;
        if (item == null) {
            item = this.defaultFontSize;
        }
        // The stored preferences are read only here, at construction. They replace the initial
        // defaults.
        this.selectedFontSize.i(item);
        f0_2 $this$value_u24default$iv = this.selectedTheme;
        List $this$firstOrNull$iv$iv$iv$iv$iv = this.themeOptions;
        Iterator it3 = $this$firstOrNull$iv$iv$iv$iv$iv.iterator();
        Object element$iv$iv$iv$iv$iv = null;
        while (true) {
            if (!it3.hasNext()) {
                element$iv$iv$iv$iv$iv = null;
                break;
            }
            Object element$iv$iv$iv$iv$iv2 = it3.next();
            g_2 it4 = (g_2) element$iv$iv$iv$iv$iv2;
            // The comparison uses ==, so the stored mode must be the same instance as the option's
            // value. No match, null included, falls back to FollowSystem.
            if (it4.c == this.prefs.getThemeMode()) {
                element$iv$iv$iv$iv$iv = element$iv$iv$iv$iv$iv2;
                break;
            }
        }
        g_2 item2 = (g_2) element$iv$iv$iv$iv$iv;
        if (item2 == null) {
            item2 = this.systemThemeOption;
        }
        $this$value_u24default$iv.i(item2);
    }
}
