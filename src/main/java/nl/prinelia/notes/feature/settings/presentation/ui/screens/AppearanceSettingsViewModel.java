/*
 * Builds the appearance-settings state: fixed font-size and dark-theme option lists, each with a
 * default, plus snapshot states for the selected font size, the selected theme and the
 * one-click-edit flag. The constructor first seeds each selection with its default. It then reads
 * the stored preferences and replaces each selection with the matching option, so every selection
 * starts as a member of its option list. Two event objects are exposed for font-size and theme
 * interactions.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import androidx.lifecycle.ViewModel;
import androidx.compose.runtime.SnapshotStateKt;

import collections.CollectionUtils;

import events.EventFlows;

import java.util.List;

import model.Option;

import nl.prinelia.notes.R;

import preferences.DarkThemeMode;
import preferences.UserPreferences;

import state.MutableUiState;
import state.OnboardingEvents;

public final class AppearanceSettingsViewModel extends ViewModel {

    public final UserPreferences prefs;

    public final OnboardingEvents fontSizeEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents themeEvents = EventFlows.create(0, 0, null, 7);

    public final Option defaultFontSize;
    public final List fontSizeOptions;
    public final MutableUiState selectedFontSize;

    public final Option defaultThemeOption;
    public final List themeOptions;
    public final MutableUiState selectedTheme;

    public final MutableUiState oneClickEdit;

    public AppearanceSettingsViewModel(UserPreferences prefs) {
        super();

        this.prefs = prefs;

        //Initial values
        this.defaultFontSize = new Option(Float.valueOf(16.0F), R.string.font_size_default);
        this.fontSizeOptions = CollectionUtils.listOf(
                new Option(Float.valueOf(14.0F), R.string.font_size_small),
                this.defaultFontSize,
                new Option(Float.valueOf(18.0F), R.string.font_size_large),
                new Option(Float.valueOf(22.0F), R.string.font_size_extra_large)
        );
        this.selectedFontSize = SnapshotStateKt.mutableStateOf(this.defaultFontSize, SnapshotStateKt.structuralEqualityPolicy());

        this.defaultThemeOption = new Option(DarkThemeMode.FollowSystem, R.string.system_default);
        this.themeOptions = CollectionUtils.listOf(
                new Option(DarkThemeMode.Enabled, R.string.always),
                new Option(DarkThemeMode.Auto, R.string.dark_theme_auto),
                this.defaultThemeOption,
                new Option(DarkThemeMode.Disabled, R.string.never)
        );
        this.selectedTheme = SnapshotStateKt.mutableStateOf(this.defaultThemeOption, SnapshotStateKt.structuralEqualityPolicy());

        // Reads the stored flag once at construction; a missing key yields true.
        this.oneClickEdit = SnapshotStateKt.mutableStateOf(this.prefs.preferences.getBoolean("oneClickEditPref", true), SnapshotStateKt.structuralEqualityPolicy());

        Option selectedSize = null;
        // Stored size 18.0 selects the large option, while 15.0 or a null stored size matches
        // nothing and falls back to 16.0. Float equality is exact, so only the four listed values
        // ever match.
        for (Object obj : this.fontSizeOptions) {
            Float fontSize = this.prefs.getFontSize();
            if (fontSize != null && ((Number) ((Option) obj).value).floatValue() == fontSize.floatValue()) {
                selectedSize = (Option) obj;
                break;
            }
        }
        this.selectedFontSize.setValue((selectedSize == null) ? this.defaultFontSize : selectedSize);

        MutableUiState mutableUiState = this.selectedTheme;
        Option selectedThemeOption = null;
        for (Object obj : this.themeOptions) {
            // Uses identity (==) rather than equals, so a match needs the very constant stored in
            // an option; otherwise the system-default option is kept.
            if (((Option) obj).value == this.prefs.getDarkThemeMode()) {
                selectedThemeOption = (Option) obj;
                break;
            }
        }
        mutableUiState.setValue(
                (selectedThemeOption == null) ? this.defaultThemeOption : selectedThemeOption
        );
    }
}
