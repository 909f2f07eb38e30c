/*
 * Gives the preferences activity NotesDb, DataValidity, PreferenceHelper and LoginHelper
 * instances, each taken from its own Provider. injectMembers assigns them in a fixed order
 * (notesDb, dataValidity, preferenceHelper, loginHelper), and if one get throws, the fields after
 * it stay unset. Each static method sets one field from a passed-in provider and can be used
 * without an injector instance.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PreferencesActivity_MembersInjector implements MembersInjector<PreferencesActivity> {
    private final Provider<NotesDb> notesDbProvider;

    private final Provider<DataValidity> dataValidityProvider;

    private final Provider<PreferenceHelper> preferenceHelperProvider;

    private final Provider<LoginHelper> loginHelperProvider;

    /**
     * Each assert runs only with assertions enabled. The parameter order here matches create and
     * must stay aligned with it.
     */
    public PreferencesActivity_MembersInjector(Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider, Provider<PreferenceHelper> preferenceHelperProvider, Provider<LoginHelper> loginHelperProvider) {
        assert notesDbProvider != null;
        this.notesDbProvider = notesDbProvider;
        assert dataValidityProvider != null;
        this.dataValidityProvider = dataValidityProvider;
        assert preferenceHelperProvider != null;
        this.preferenceHelperProvider = preferenceHelperProvider;
        assert loginHelperProvider != null;
        this.loginHelperProvider = loginHelperProvider;
    }

    @Override
    public void injectMembers(PreferencesActivity instance) {
        // This is checked before any provider is touched, so a null activity causes no provider
        // calls.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.notesDb = notesDbProvider.get();
        instance.dataValidity = dataValidityProvider.get();
        instance.preferenceHelper = preferenceHelperProvider.get();
        instance.loginHelper = loginHelperProvider.get();
    }

    public static MembersInjector<PreferencesActivity> create(Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider, Provider<PreferenceHelper> preferenceHelperProvider, Provider<LoginHelper> loginHelperProvider) {
        return new PreferencesActivity_MembersInjector(notesDbProvider, dataValidityProvider, preferenceHelperProvider, loginHelperProvider);
    }

    /**
     * The static setters ignore the stored providers and the instance's other fields. Calling one
     * twice replaces the field with whatever the provider returns the second time.
     */
    public static void injectMDataValidity(PreferencesActivity instance, Provider<DataValidity> dataValidityProvider) {
        instance.dataValidity = dataValidityProvider.get();
    }

    public static void injectMDb(PreferencesActivity instance, Provider<NotesDb> notesDbProvider) {
        instance.notesDb = notesDbProvider.get();
    }

    public static void injectMLoginHelper(PreferencesActivity instance, Provider<LoginHelper> loginHelperProvider) {
        instance.loginHelper = loginHelperProvider.get();
    }

    public static void injectMPrefs(PreferencesActivity instance, Provider<PreferenceHelper> preferenceHelperProvider) {
        instance.preferenceHelper = preferenceHelperProvider.get();
    }
}
