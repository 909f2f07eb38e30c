/*
 * Builds the security settings state: lock enabled, fingerprint unlock, recents hiding, a
 * fingerprint hint message, and selections for auto-lock delay and lock-on-start. The option lists
 * and default selections are created first. `refreshState` then overwrites every state from the
 * security repository, the user preferences and the biometric manager. It runs at construction,
 * and because it is public it can be called again to resync the screen after settings change.
 * Three event objects are exposed for auto-lock, lock-on-start and lock interactions.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import android.content.Context;

import androidx.biometric.BiometricManager;
import androidx.lifecycle.ViewModel;
import androidx.compose.runtime.SnapshotStateKt;

import autolock.AutoLockListener;

import collections.CollectionUtils;

import data.NoteRepository;
import data.SecurityRepository;

import events.EventFlows;

import java.util.Iterator;
import java.util.List;

import model.Option;

import nl.prinelia.notes.R;
import nl.prinelia.notes.security.DefaultSecurityRepository;

import notebooks.NotebooksRepository;

import preferences.UserPreferences;


import state.MutableUiState;
import state.OnboardingEvents;

public final class SecuritySettingsViewModel extends ViewModel {

    public final Context context;
    public final NotebooksRepository notebooksRepository;
    public final NoteRepository noteRepository;
    public final UserPreferences prefs;
    public final SecurityRepository securityRepository;

    public final OnboardingEvents autoLockEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents lockOnStartEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents lockEvents = EventFlows.create(0, 0, null, 7);

    public final MutableUiState lockEnabledState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableUiState fingerprintState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableUiState recentsHiddenState = SnapshotStateKt.mutableStateOf(false, SnapshotStateKt.structuralEqualityPolicy());
    public final MutableUiState fingerprintMessage = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    public final Option immediateOption;
    public final List autoLockOptions;
    public final MutableUiState selectedAutoLock;
    public final AutoLockListener autoLockListener;

    public final List lockOnStartOptions;
    public final MutableUiState selectedLockOnStart;

    public SecuritySettingsViewModel(
            Context context,
            NotebooksRepository notebooksRepository,
            NoteRepository noteRepository,
            UserPreferences prefs,
            SecurityRepository securityRepository
    ) {
        super();

        this.context = context;
        this.notebooksRepository = notebooksRepository;
        this.noteRepository = noteRepository;
        this.prefs = prefs;
        this.securityRepository = securityRepository;

        //Initial values
        this.immediateOption = new Option(0, R.string.immediately);
        // Option values are delays in seconds and are matched against the stored interval
        // preference in `refreshState`.
        this.autoLockOptions = CollectionUtils.listOf(
                this.immediateOption,
                new Option(10, R.string.autolock_10_seconds),
                new Option(30, R.string.autolock_30_seconds),
                new Option(60, R.string.autolock_1_minute),
                new Option(300, R.string.autolock_5_minutes)
        );
        this.selectedAutoLock = SnapshotStateKt.mutableStateOf(this.immediateOption, SnapshotStateKt.structuralEqualityPolicy());
        this.autoLockListener = new AutoLockListener(this.selectedAutoLock, this, 1);

        Option whenStartingAppOption = new Option(0, R.string.when_starting_app);
        this.lockOnStartOptions = CollectionUtils.listOf(
                whenStartingAppOption,
                new Option(1, R.string.for_locked_data)
        );
        // Only a placeholder: `refreshState` immediately replaces it based on the repository's
        // lock-on-start flag.
        this.selectedLockOnStart = SnapshotStateKt.mutableStateOf(whenStartingAppOption, SnapshotStateKt.structuralEqualityPolicy());

        refreshState();
    }

    public final void refreshState() {
        // Requires the injected repository to be a `DefaultSecurityRepository`; any other
        // implementation throws ClassCastException here.
        DefaultSecurityRepository securityRepository = (DefaultSecurityRepository) this.securityRepository;
        this.lockEnabledState.setValue(
                securityRepository.isLockEnabled()
        );

        //Auto-lock
        Object selected;
        // Linear search that leaves `selected` null when no option matches. The stored string,
        // defaulting to "0", is reread and parsed on each iteration.
        Iterator it = this.autoLockOptions.iterator();
        while (true) {
            if (!it.hasNext()) {
                selected = null;
                break;
            }
            selected = it.next();
            int seconds = ((Number) ((Option) selected).value).intValue();
            String interval = this.prefs.preferences.getString("autoLockIntervalPref", "0");
            // Stored "30" selects the 30-second option, while "45" matches nothing and falls back
            // to immediate. A non-numeric stored value throws NumberFormatException out of
            // `refreshState`.
            if (seconds == Integer.parseInt(interval)) {
                break;
            }
        }
        Option autoLockOption = (Option) selected;
        this.selectedAutoLock.setValue((autoLockOption == null) ? this.immediateOption : autoLockOption);

        // Relies on list order: index 0 is the when-starting-app option, index 1 the
        // for-locked-data option.
        this.selectedLockOnStart.setValue(
                securityRepository.isLockOnStart()
                        ? this.lockOnStartOptions.get(0)
                        : this.lockOnStartOptions.get(1)
        );
        // Read directly from the repository's preferences, defaulting to false when unset.
        this.fingerprintState.setValue(
                securityRepository.prefs.preferences.getBoolean("allowFingerprintUnlockPref", false)
        );
        // A none-enrolled result shows the no-fingerprints message, and any other result clears it to null.
        this.fingerprintMessage.setValue(
                BiometricManager.from(this.context).canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
                        ? this.context.getString(R.string.no_fingerprints_registered)
                        : null
        );
        // A missing key yields false, so window content stays visible in recents by default.
        this.recentsHiddenState.setValue(
                this.prefs.preferences.getBoolean("hideWindowContentFromRecents", false)
        );
    }
}
