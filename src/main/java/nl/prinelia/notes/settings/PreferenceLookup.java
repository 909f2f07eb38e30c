package nl.prinelia.notes.settings;

import androidx.preference.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lazily looks up one of the preferences of a {@link GeneralSettingsFragment}, chosen by index.
 */
public final class PreferenceLookup extends Lambda implements Function0 {

    /**
     * fragment must be a GeneralSettingsFragment. Any other type fails with ClassCastException
     * only when invoke runs.
     */
    public PreferenceLookup(int index, Object fragment) {
        super(0);
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * The index maps to a key as follows: 0 aboutPref, 1 buyDonationVersionPref, 2 changelogPref,
     * 3 contributorsPref, 4 legalPref, 5 feedbackPref. Any other index reaches throw null. A key
     * missing from the inflated XML also ends in throw null, so the preferences must be inflated
     * before first use.
     */
    @Override
    public final Object invoke() {
        int index = this.index;
        if (index != 0) {
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        if (index != 4) {
                            if (index == 5) {
                                Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("feedbackPref");
                                if (preference != null) {
                                    return preference;
                                }
                                Intrinsics.throwNpe();
                                throw null;
                            }
                            throw null;
                        }
                        Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("legalPref");
                        if (preference != null) {
                            return preference;
                        }
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("contributorsPref");
                    if (preference != null) {
                        return preference;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("changelogPref");
                if (preference != null) {
                    return preference;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("buyDonationVersionPref");
            if (preference != null) {
                return preference;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Preference preference = ((GeneralSettingsFragment) this.fragment).findPreference("aboutPref");
        if (preference != null) {
            return preference;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    public final int index;
    public final Object fragment;
}
