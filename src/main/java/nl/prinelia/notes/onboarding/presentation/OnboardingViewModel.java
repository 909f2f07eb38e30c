package nl.prinelia.notes.onboarding.presentation;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import checks.NullChecks;

import data.OnboardingTracker;

import flowbuilders.SharedFlows;

import flows.OnboardingEvents;

import preferences.UserPreferences;

/**
 * Only the preferences argument is null-checked. context and onboardingTracker are stored exactly
 * as passed, even if null.
 */
public final class OnboardingViewModel extends ViewModel {
    public final Context context;
    public final UserPreferences preferences;
    public final OnboardingTracker onboardingTracker;
    public final OnboardingEvents events;

    public OnboardingViewModel(Context context, UserPreferences userPreferences, OnboardingTracker onboardingTracker) {
        NullChecks.checkParameter(userPreferences, "prefs");
        this.context = context;
        this.preferences = userPreferences;
        this.onboardingTracker = onboardingTracker;
        this.events = SharedFlows.create(0, 0, null, 7);
    }
}
