/*
 * Backs the general settings screen with premium status, a badge resource, a version label and a
 * personalized-ads flag. It also exposes event objects for monthly, yearly, lifetime, donation and
 * restore actions. The constructor reads the preferences, fills the premium and badge state
 * through `refreshState`, and then registers itself with the purchase repository. After that,
 * `onPurchaseChanged` recomputes the premium and badge state, and `onCleared` removes the
 * registration.
 */
package nl.prinelia.notes.feature.settings.presentation.ui.screens;

import analytics.AnalyticsManager;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.compose.runtime.SnapshotStateKt;

import billing.BillingListener;
import billing.PurchaseRepository;

import events.EventFlows;

import java.util.Arrays;

import nl.prinelia.notes.R;

import preferences.UserPreferences;

import state.MutableUiState;
import state.OnboardingEvents;

public final class GeneralSettingsViewModel extends ViewModel implements BillingListener {

    public final AnalyticsManager analyticsManager;
    public final UserPreferences prefs;
    public final PurchaseRepository purchaseRepository;

    public final OnboardingEvents monthlyEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents yearlyEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents lifetimeEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents donationEvents = EventFlows.create(0, 0, null, 7);
    public final OnboardingEvents restoreEvents = EventFlows.create(0, 0, null, 7);

    /**
     * Seeded from preferences at construction and rewritten by every `refreshState` call.
     */
    public final MutableUiState premiumState;
    public final MutableUiState badgeState = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());

    public final String versionName;

    public final MutableUiState personalizedAds;

    public GeneralSettingsViewModel(
            AnalyticsManager analyticsManager,
            Context context,
            UserPreferences prefs,
            PurchaseRepository purchaseRepository
    ) {
        super();

        this.analyticsManager = analyticsManager;
        this.prefs = prefs;
        this.purchaseRepository = purchaseRepository;

        this.premiumState = SnapshotStateKt.mutableStateOf(prefs.isPremium(), SnapshotStateKt.structuralEqualityPolicy());

        String version = String.format(
                "%s %s",
                Arrays.copyOf(
                        new Object[]{context.getString(R.string.app_name), "11.0.18"},
                        2
                )
        );
        // The "+" suffix is decided once at construction. A later premium change updates
        // `premiumState` but not this label.
        this.versionName = (prefs.isPremium()) ? version.concat("+") : version;

        this.personalizedAds = SnapshotStateKt.mutableStateOf(prefs.preferences.getBoolean("personalizedAdsPref", true), SnapshotStateKt.structuralEqualityPolicy());

        // Runs before listener registration, so the state is complete before any purchase callback
        // can arrive.
        refreshState();

        // Must be paired with the removal in `onCleared`, or the repository keeps a reference to
        // this cleared view model.
        this.purchaseRepository.addListener(this);
    }

    @Override
    public final void onCleared() {
        purchaseRepository.listeners.remove(this);
    }

    public final void refreshState() {
        premiumState.setValue(prefs.isPremium());
        // Precedence: the "appOfTheDay" flag wins, then premium, else null. For example, premium
        // with "appOfTheDay" true still shows the app-of-the-day string.
        badgeState.setValue(
                prefs.preferences.getBoolean("appOfTheDay", false)
                        ? Integer.valueOf(R.string.app_of_the_day_version)
                        : prefs.isPremium()
                        ? Integer.valueOf(R.string.bought_donationversion)
                        : null
        );
    }

    @Override
    public final void onBillingReady() {
        //Do nothing.
    }

    @Override
    public final void onPurchaseRestored() {
        //Do nothing.
    }

    @Override
    public final void onBillingDisconnected() {
        //Do nothing.
    }

    @Override
    public final void onPurchaseChanged() {
        refreshState();
    }

    @Override
    public final void onPurchaseError(String errorMessage) {
    }
}
