/*
 * Populates a synchronization settings fragment with a NotesDb and a PreferenceHelper from two
 * Providers fixed at construction. injectMembers checks the fragment for null and then sets
 * notesDb before preferenceHelper. The static injectMDb and injectMPrefs each set one of those
 * fields from a provider handed in by the caller, without the null check.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

/**
 * Both providers are held for the injector's lifetime; injectMembers never replaces them.
 */
public final class PreferencesActivity_SynchronizationSettingsFragment_MembersInjector implements MembersInjector<PreferencesActivity.SynchronizationSettingsFragment> {
    private final Provider<NotesDb> notesDbProvider;

    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public PreferencesActivity_SynchronizationSettingsFragment_MembersInjector(Provider<NotesDb> notesDbProvider, Provider<PreferenceHelper> preferenceHelperProvider) {
        assert notesDbProvider != null;
        this.notesDbProvider = notesDbProvider;
        assert preferenceHelperProvider != null;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    @Override
    public void injectMembers(PreferencesActivity.SynchronizationSettingsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // If notesDbProvider.get throws, preferenceHelper is left untouched because it is assigned
        // afterwards.
        instance.notesDb = notesDbProvider.get();
        instance.preferenceHelper = preferenceHelperProvider.get();
    }

    /**
     * create simply forwards to the constructor, including its assertion-only null checks.
     */
    public static MembersInjector<PreferencesActivity.SynchronizationSettingsFragment> create(Provider<NotesDb> notesDbProvider, Provider<PreferenceHelper> preferenceHelperProvider) {
        return new PreferencesActivity_SynchronizationSettingsFragment_MembersInjector(notesDbProvider, preferenceHelperProvider);
    }

    public static void injectMDb(PreferencesActivity.SynchronizationSettingsFragment instance, Provider<NotesDb> notesDbProvider) {
        instance.notesDb = notesDbProvider.get();
    }

    public static void injectMPrefs(PreferencesActivity.SynchronizationSettingsFragment instance, Provider<PreferenceHelper> preferenceHelperProvider) {
        instance.preferenceHelper = preferenceHelperProvider.get();
    }
}
