/*
 * Holds the settings screen state as one Compose snapshot value. It starts as null, and writing an
 * equal value causes no recomposition.
 */
package nl.prinelia.notes.feature.settings.presentation.ui;

import androidx.lifecycle.ViewModel;
import androidx.compose.runtime.SnapshotStateKt;

import state.MutableUiState;

public final class SettingsScreenViewModel extends ViewModel {

    public final MutableUiState settingsState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

}
