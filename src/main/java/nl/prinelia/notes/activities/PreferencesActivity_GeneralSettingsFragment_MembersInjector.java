/*
 * Assigns a PreferenceHelper to a general settings fragment, taken either from the stored Provider
 * through injectMembers or from a caller-passed provider through the static injectMPrefs.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PreferencesActivity_GeneralSettingsFragment_MembersInjector implements MembersInjector<PreferencesActivity.GeneralSettingsFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public PreferencesActivity_GeneralSettingsFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider) {
        assert preferenceHelperProvider != null;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    @Override
    public void injectMembers(PreferencesActivity.GeneralSettingsFragment instance) {
        // Unlike the constructor's assert, this check always runs, so a null fragment throws
        // NullPointerException with a fixed message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.preferenceHelper = preferenceHelperProvider.get();
    }

    public static MembersInjector<PreferencesActivity.GeneralSettingsFragment> create(Provider<PreferenceHelper> preferenceHelperProvider) {
        return new PreferencesActivity_GeneralSettingsFragment_MembersInjector(preferenceHelperProvider);
    }

    /**
     * There is no null check here, so a null instance fails on the field write, after get has
     * already been called.
     */
    public static void injectMPrefs(PreferencesActivity.GeneralSettingsFragment instance, Provider<PreferenceHelper> preferenceHelperProvider) {
        instance.preferenceHelper = preferenceHelperProvider.get();
    }
}
