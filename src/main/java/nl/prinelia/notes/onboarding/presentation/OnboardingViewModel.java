/*
 * Onboarding view model that keeps the context, backup settings and a note content updater for
 * other code to use, and exposes a shared flow of Unit events.
 */
package nl.prinelia.notes.onboarding.presentation;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.notes4.NoteRichContentUpdater;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import preferences.BackupSettings;

/**
 * Only the preferences argument is null-checked. context and noteUpdater are stored exactly
 * as passed, even if null.
 */
public final class OnboardingViewModel extends ViewModel {
    public final Context context;
    public final BackupSettings prefs;
    public final NoteRichContentUpdater noteUpdater;
    public final MutableSharedFlow<kotlin.Unit> events;

    public OnboardingViewModel(Context context, BackupSettings userPreferences, NoteRichContentUpdater noteUpdater) {
        Intrinsics.checkNotNullParameter(userPreferences, "prefs");
        this.context = context;
        this.prefs = userPreferences;
        this.noteUpdater = noteUpdater;
        // With no replay and no extra buffer, nothing is kept for late collectors. Under
        // BufferOverflow.SUSPEND, an emit suspends until every current subscriber has taken the
        // value, and with no subscribers the value is simply dropped.
        this.events = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
    }
}
