/*
 * Shows the general settings screen from R.xml.preferences_general. It wires clicks for the
 * purchase, feedback, changelog, contributors and legal entries and fills in the about summary.
 * onCreate injects prefs, analytics and the billing helper and registers the fragment as the
 * billing listener; onDestroy tears the helper down. Each preference is found lazily through a
 * PreferenceLookup delegate, first read in onViewCreated after onCreatePreferences has loaded the
 * XML. The purchase entry's state is recalculated from prefs in onResume and whenever billing
 * reports updated purchases.
 */
package nl.prinelia.notes.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.notes.core.analytics.AnalyticsManager;
import app.notes.core.billing.BillingHelper;
import app.notes.core.settings.LegalInfoClickListener;
import app.notes.core.settings.Preferences;
import app.notes.core.util.injection.AppComponentImpl;
import app.notes.core.util.injection.Injector;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import nl.prinelia.notes.R;
import nl.prinelia.notes.docs.ChangelogActivity;
import nl.prinelia.notes.docs.ContributorsActivity;
import nl.prinelia.notes.monetization.BuyProVersionActivity;

import app.ui.common.UiUtils;
import base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * General preferences.
 */
public final class GeneralSettingsFragment extends PreferenceFragmentCompat implements BillingHelper.Listener {

    /**
     * Holds reflective references to the six lazily delegated preference properties, in the order
     * buy, feedback, changelog, contributors, legal, about.
     */
    public static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[6];
        PropertyReference1Impl buyDonationVersionProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "buyDonationVersionPref",
                "getBuyDonationVersionPref()Landroidx/preference/Preference;");
        Reflection.property1(buyDonationVersionProperty);
        properties[0] = buyDonationVersionProperty;
        PropertyReference1Impl sendFeedbackProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "sendFeedbackPref",
                "getSendFeedbackPref()Landroidx/preference/Preference;");
        Reflection.property1(sendFeedbackProperty);
        properties[1] = sendFeedbackProperty;
        PropertyReference1Impl changelogProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "changelogPref",
                "getChangelogPref()Landroidx/preference/Preference;");
        Reflection.property1(changelogProperty);
        properties[2] = changelogProperty;
        PropertyReference1Impl contributorsProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "contributorsPref",
                "getContributorsPref()Landroidx/preference/Preference;");
        Reflection.property1(contributorsProperty);
        properties[3] = contributorsProperty;
        PropertyReference1Impl legalProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "legalPref",
                "getLegalPref()Landroidx/preference/Preference;");
        Reflection.property1(legalProperty);
        properties[4] = legalProperty;
        PropertyReference1Impl aboutProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(GeneralSettingsFragment.class), "aboutPref",
                "getAboutPref()Landroidx/preference/Preference;");
        Reflection.property1(aboutProperty);
        properties[5] = aboutProperty;
        $$delegatedProperties = properties;
    }

    /** Preferences */
    public Preferences prefs;

    /** Billing helper */
    public BillingHelper billingHelper;

    /** Analytics manager */
    public AnalyticsManager analyticsManager;

    /**
     * Each number picks a key inside PreferenceLookup: 0 about, 1 buyDonationVersionPref, 2
     * changelog, 3 contributors, 4 legal, 5 feedbackPref. The first getValue runs findPreference
     * and caches the result. Reading a delegate before the XML is loaded, or for a key missing
     * from it, throws NullPointerException.
     */
    public final Lazy buyDonationVersionPrefDelegate = LazyKt.lazy(new PreferenceLookup(1, this));
    public final Lazy sendFeedbackPrefDelegate = LazyKt.lazy(new PreferenceLookup(5, this));
    public final Lazy changelogPrefDelegate = LazyKt.lazy(new PreferenceLookup(2, this));
    public final Lazy contributorsPrefDelegate = LazyKt.lazy(new PreferenceLookup(3, this));
    public final Lazy legalPrefDelegate = LazyKt.lazy(new PreferenceLookup(4, this));
    public final Lazy aboutPrefDelegate = LazyKt.lazy(new PreferenceLookup(0, this));

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title is set here because the host activity is available at this stage.
        requireActivity().setTitle(R.string.general);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The component must be an AppComponentImpl for the cast to succeed. All three fields are
        // assigned before billing init, so callbacks can rely on prefs.
        AppComponentImpl component = (AppComponentImpl) Injector.INSTANCE.getComponent();
        this.analyticsManager = component.analyticsManagerProvider.get();
        this.billingHelper = component.getBillingHelper();
        this.prefs = component.preferencesProvider.get();
        BillingHelper helper = this.billingHelper;
        if (helper != null) {
            // Registering this fragment means onPurchasesUpdated will refresh the purchase entry.
            // If the helper is null, an exception is thrown instead.
            helper.init(this);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingHelper");
        throw null;
    }

    /**
     * The connection, error and cancellation callbacks are left empty; only onPurchasesUpdated
     * changes the screen.
     */
    @Override
    public void onBillingDisconnected() {
    }

    @Override
    public void onBillingConnected() {
    }

    @Override
    public void onPurchasesUpdated() {
        updateDonationPreferences();
    }

    @Override
    public void onBillingError(int errorCode) {
    }

    @Override
    public void onPurchaseCancelled() {
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        setPreferencesFromResource(R.xml.preferences_general, rootKey);
    }

    /**
     * The app-of-the-day check comes first, so when both flags are true the entry stays enabled
     * with the app-of-the-day summary. A donation version alone disables the entry and shows the
     * bought summary. With neither flag, the entry keeps its XML state. A null prefs field throws.
     */
    public final void updateDonationPreferences() {
        Preferences preferences = this.prefs;
        if (preferences != null) {
            if (preferences.isAppOfTheDayVersion()) {
                Preference buyDonationVersionPref = getBuyDonationVersionPref();
                Intrinsics.checkExpressionValueIsNotNull(buyDonationVersionPref, "buyDonationVersionPref");
                buyDonationVersionPref.setEnabled(true);
                getBuyDonationVersionPref().setSummary(R.string.app_of_the_day_version);
            } else {
                Preferences preferences2 = this.prefs;
                if (preferences2 != null) {
                    if (preferences2.isDonationVersion()) {
                        Preference buyDonationVersionPref = getBuyDonationVersionPref();
                        Intrinsics.checkExpressionValueIsNotNull(buyDonationVersionPref, "buyDonationVersionPref");
                        buyDonationVersionPref.setEnabled(false);
                        getBuyDonationVersionPref().setSummary(R.string.bought_donationversion);
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
    }

    /**
     * Shows the R.array.legalInfo entries as a list. LegalInfoClickListener, given this fragment,
     * handles the tapped item.
     */
    public static final void showLegalInfoDialog(GeneralSettingsFragment generalSettingsFragment) {
        new AlertDialog.Builder(generalSettingsFragment.requireActivity()).setTitle(R.string.legal_and_privacy).setItems(R.array.legalInfo, new LegalInfoClickListener(generalSettingsFragment)).show();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The view parameter is declared non-null, so a null view throws before any preference is
        // touched.
        if (view != null) {
            super.onViewCreated(view, bundle);
            Context requireActivity = requireActivity();
            Intrinsics.checkExpressionValueIsNotNull(requireActivity, "requireActivity()");
            Preferences preferences = this.prefs;
            String prefsName = "prefs";
            if (preferences != null) {
                // The about text is the app name, a space and "9.1.5", plus "+" for the donation
                // version. For an app name N it becomes "N 9.1.5", or "N 9.1.5+".
                boolean isDonationVersion = preferences.isDonationVersion();
                StringBuilder sb = new StringBuilder();
                sb.append(requireActivity.getString(R.string.app_name));
                sb.append(' ');
                sb.append("9.1.5");
                String aboutText = sb.toString();
                if (isDonationVersion) {
                    StringBuilder suffixedSb = new StringBuilder();
                    suffixedSb.append(aboutText);
                    suffixedSb.append('+');
                    aboutText = suffixedSb.toString();
                }
                // Opens the purchase screen; returning true marks the click handled so no default
                // action follows.
                getBuyDonationVersionPref().setOnPreferenceClickListener((Preference.OnPreferenceClickListener) new Preference.OnPreferenceClickListener() {
                    @Override
                    public final boolean onPreferenceClick(Preference preference) {
                        BuyProVersionActivity.Companion companion = BuyProVersionActivity.Companion;
                        Fragment fragment = GeneralSettingsFragment.this;
                        FragmentActivity activity = fragment.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                        fragment.startActivity(companion.createIntent(activity));
                        return true;
                    }
                });
                Lazy feedbackDelegate = this.sendFeedbackPrefDelegate;
                ((Preference) feedbackDelegate.getValue()).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) new Preference.OnPreferenceClickListener() {
                    @Override
                    public final boolean onPreferenceClick(Preference preference) {
                        Context requireContext = GeneralSettingsFragment.this.requireContext();
                        Intrinsics.checkExpressionValueIsNotNull(requireContext, "requireContext()");
                        // The context is cast to BaseActivity, so the host activity must be one or
                        // the click throws ClassCastException. The donation flag is read at click
                        // time, not when the listener was set.
                        UiUtils.Companion.sendFeedbackEmail((BaseActivity) requireContext, GeneralSettingsFragment.this.getPrefs().isDonationVersion());
                        return true;
                    }
                });
                ((Preference) this.changelogPrefDelegate.getValue()).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) new Preference.OnPreferenceClickListener() {
                    @Override
                    public final boolean onPreferenceClick(Preference preference) {
                        Fragment fragment = GeneralSettingsFragment.this;
                        ChangelogActivity.Companion companion = ChangelogActivity.Companion;
                        FragmentActivity activity = fragment.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                        fragment.startActivity(companion.createIntent(activity));
                        return true;
                    }
                });
                ((Preference) this.contributorsPrefDelegate.getValue()).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) new Preference.OnPreferenceClickListener() {
                    @Override
                    public final boolean onPreferenceClick(Preference preference) {
                        Fragment fragment = GeneralSettingsFragment.this;
                        ContributorsActivity.Companion companion = ContributorsActivity.Companion;
                        FragmentActivity activity = fragment.requireActivity();
                        Intrinsics.checkExpressionValueIsNotNull(activity, "requireActivity()");
                        fragment.startActivity(companion.createIntent(activity));
                        return true;
                    }
                });
                ((Preference) this.legalPrefDelegate.getValue()).setOnPreferenceClickListener((Preference.OnPreferenceClickListener) new Preference.OnPreferenceClickListener() {
                    @Override
                    public final boolean onPreferenceClick(Preference preference) {
                        showLegalInfoDialog(GeneralSettingsFragment.this);
                        return true;
                    }
                });
                // The about entry is looked up only here, once every click listener is in place.
                Preference preference = (Preference) this.aboutPrefDelegate.getValue();
                Intrinsics.checkExpressionValueIsNotNull(preference, "aboutPref");
                preference.setSummary((CharSequence) aboutText);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException(prefsName);
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(null, "view");
        throw null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recalculated on every resume, so returning from the purchase screen shows the new state.
        updateDonationPreferences();
    }

    @Override
    public void onDestroy() {
        // The helper is destroyed before super.onDestroy. If it was never injected, this throws
        // and super is not reached.
        BillingHelper helper = this.billingHelper;
        if (helper != null) {
            helper.destroy();
            super.onDestroy();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("billingHelper");
        throw null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public HashMap cachedViews;

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Throws until onCreate has injected the manager.
     */
    public final AnalyticsManager getAnalyticsManager() {
        AnalyticsManager manager = this.analyticsManager;
        if (manager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("analyticsManager");
            throw null;
        }
        return manager;
    }

    /**
     * The entry is found through the lazy delegate on first call, so calling this before the XML
     * is loaded throws.
     */
    public final Preference getBuyDonationVersionPref() {
        return (Preference) this.buyDonationVersionPrefDelegate.getValue();
    }

    public final Preferences getPrefs() {
        Preferences preferences = this.prefs;
        if (preferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        return preferences;
    }
}
