/*
 * Supplies a backup-and-restore settings fragment with its NotesDb and PreferenceHelper by pulling
 * one instance from each Dagger Provider. The providers are fixed at construction. injectMembers
 * fills both fields in one call, while the static inject methods each set a single field from a
 * provider the caller supplies. Whether get returns a new or a shared object depends on how that
 * provider is scoped.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PreferencesActivity_BackupAndRestoreSettingsFragment_MembersInjector implements MembersInjector<PreferencesActivity.BackupAndRestoreSettingsFragment> {
    private final Provider<NotesDb> notesDbProvider;

    private final Provider<PreferenceHelper> preferenceHelperProvider;

    public PreferencesActivity_BackupAndRestoreSettingsFragment_MembersInjector(Provider<NotesDb> notesDbProvider, Provider<PreferenceHelper> preferenceHelperProvider) {
        // These checks run only when assertions are enabled; otherwise a null provider is stored
        // and fails later, at get.
        assert notesDbProvider != null;
        this.notesDbProvider = notesDbProvider;
        assert preferenceHelperProvider != null;
        this.preferenceHelperProvider = preferenceHelperProvider;
    }

    @Override
    public void injectMembers(PreferencesActivity.BackupAndRestoreSettingsFragment instance) {
        // A null fragment is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.notesDb = notesDbProvider.get();
        instance.preferenceHelper = preferenceHelperProvider.get();
    }

    public static MembersInjector<PreferencesActivity.BackupAndRestoreSettingsFragment> create(Provider<NotesDb> notesDbProvider, Provider<PreferenceHelper> preferenceHelperProvider) {
        return new PreferencesActivity_BackupAndRestoreSettingsFragment_MembersInjector(notesDbProvider, preferenceHelperProvider);
    }

    public static void injectMDb(PreferencesActivity.BackupAndRestoreSettingsFragment instance, Provider<NotesDb> notesDbProvider) {
        instance.notesDb = notesDbProvider.get();
    }

    public static void injectMPrefs(PreferencesActivity.BackupAndRestoreSettingsFragment instance, Provider<PreferenceHelper> preferenceHelperProvider) {
        instance.preferenceHelper = preferenceHelperProvider.get();
    }
}
