/*
 * Exposes the compose-editor feature flag as snapshot state for a settings screen. It keeps the
 * analytics manager and flag preferences as public fields.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import analytics.AnalyticsManager;

import androidx.lifecycle.ViewModel;
import androidx.compose.runtime.SnapshotStateKt;

import featureflags.FeatureFlagPreferences;

import state.MutableUiState;

public final class FeatureFlagSettingsViewModel extends ViewModel {

    public final AnalyticsManager analyticsManager;
    public final FeatureFlagPreferences prefs;

    public final MutableUiState composeEditorEnabled = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());

    public FeatureFlagSettingsViewModel(
            AnalyticsManager analyticsManager,
            FeatureFlagPreferences prefs
    ) {
        super();

        this.analyticsManager = analyticsManager;
        this.prefs = prefs;

        // Replaces the initial false with the stored "composeEditor" value, which is also false
        // when the key is absent.
        composeEditorEnabled.setValue(
                prefs.preferences.getBoolean("composeEditor", false)
        );
    }
}
