/*
 * Function0 used inside Kotlin lazy delegates. Each invoke finds one preference by key on the
 * stored fragment and returns it. It throws NullPointerException when findPreference returns null,
 * so a key missing from the loaded XML fails on first access. A SynchronizationSettingsFragment
 * selects among four sync keys by lambdaId; any other fragment selects among six general keys by
 * index.
 */
package nl.prinelia.notes.settings;

import androidx.preference.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lazily looks up one of the preferences of a {@link GeneralSettingsFragment}, chosen by index.
 * For a {@link SynchronizationSettingsFragment}, invokeSynchronization looks up its preferences.
 */
public final class PreferenceLookup extends Lambda implements Function0 {

    /**
     * fragment must be a GeneralSettingsFragment. Any other type fails with ClassCastException
     * only when invoke runs.
     * A SynchronizationSettingsFragment is looked up by invokeSynchronization.
     */
    public PreferenceLookup(int index, Object fragment) {
        // Arity 0 matches Function0, since invoke takes no arguments.
        super(0);
        this.index = index;
        this.fragment = fragment;
        this.lambdaId = index;
        this.target = fragment;
    }

    @Override
    public final Object invoke() {
        // Checked first so that a synchronization fragment never reaches the
        // GeneralSettingsFragment casts below.
        if (this.fragment instanceof SynchronizationSettingsFragment) {
            return invokeSynchronization();
        }
        // Mapping: 0 aboutPref, 1 buyDonationVersionPref, 2 changelogPref, 3 contributorsPref, 4
        // legalPref, 5 feedbackPref. For example, index 5 looks up "feedbackPref". Any value
        // outside 0 to 5 ends in throw null, which raises NullPointerException.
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

    /**
     * Mapping: 0 autoSyncPref, 1 downloadPicturesPref, 2 webVersionPromotionPref, 3
     * syncStatusPref. Any other lambdaId ends in NullPointerException through throw null.
     */
    private Object invokeSynchronization() {
        Preference preference;
        switch (this.lambdaId) {
            case 0:
                preference = ((SynchronizationSettingsFragment) this.target).findPreference("autoSyncPref");
                if (preference == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return preference;
            case 1:
                preference = ((SynchronizationSettingsFragment) this.target).findPreference("downloadPicturesPref");
                if (preference == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return preference;
            case 2:
                preference = ((SynchronizationSettingsFragment) this.target).findPreference("webVersionPromotionPref");
                if (preference == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return preference;
            case 3:
                preference = ((SynchronizationSettingsFragment) this.target).findPreference("syncStatusPref");
                if (preference == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                return preference;
            default:
                throw null;
        }
    }

    /**
     * invoke reads index and fragment, and invokeSynchronization reads lambdaId and target. The
     * constructor assigns the same values to both pairs, so each pair always agrees with the
     * other.
     */
    public final int index;
    public final Object fragment;
    public final int lambdaId;
    public final Object target;
}
