/*
 * Injects a PreferenceHelper into a security settings fragment, either from the one Provider held
 * since construction or, through the static injectMPrefs, from a provider the caller passes.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PreferencesActivity_SecuritySettingsFragment_MembersInjector implements MembersInjector<PreferencesActivity.SecuritySettingsFragment> {
    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public PreferencesActivity_SecuritySettingsFragment_MembersInjector(Provider<PreferenceHelper> preferenceHelperProvider) {
        // This is only enforced when assertions are on; otherwise a null provider is stored and
        // the first injection fails instead.
        assert preferenceHelperProvider != null;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    @Override
    public void injectMembers(PreferencesActivity.SecuritySettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get again, so injecting the same fragment twice can swap in a
        // different helper unless the provider returns one shared object.
        instance.preferenceHelper = preferenceHelperProvider.get();
    }

    public static MembersInjector<PreferencesActivity.SecuritySettingsFragment> create(Provider<PreferenceHelper> preferenceHelperProvider) {
        return new PreferencesActivity_SecuritySettingsFragment_MembersInjector(preferenceHelperProvider);
    }

    public static void injectMPrefs(PreferencesActivity.SecuritySettingsFragment instance, Provider<PreferenceHelper> preferenceHelperProvider) {
        instance.preferenceHelper = preferenceHelperProvider.get();
    }
}
