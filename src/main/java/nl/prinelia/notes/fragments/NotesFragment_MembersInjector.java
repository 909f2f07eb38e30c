/*
 * Fills a NotesFragment's database, preferences, notes live data and login helper fields from four
 * providers. injectMembers asks each provider for a value at the moment of injection and passes it
 * to the matching static setter, in the order database, preferences, live data, login helper. The
 * static setters can also be called one at a time with a ready value.
 */
package nl.prinelia.notes.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NotesLiveData;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NotesFragment_MembersInjector implements MembersInjector<NotesFragment> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<NotesLiveData> notesLiveDataProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public NotesFragment_MembersInjector(
      Provider<NotesDb> dbProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<NotesLiveData> notesLiveDataProvider,
      Provider<LoginHelper> loginHelperProvider) {
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
    this.notesLiveDataProvider = notesLiveDataProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  /**
   * Same as the constructor, and takes the providers in the same order.
   */
  public static MembersInjector<NotesFragment> create(
      Provider<NotesDb> dbProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<NotesLiveData> notesLiveDataProvider,
      Provider<LoginHelper> loginHelperProvider) {
    return new NotesFragment_MembersInjector(
        dbProvider, prefsProvider, notesLiveDataProvider, loginHelperProvider);
  }

  @Override
  public void injectMembers(NotesFragment instance) {
    // Every call to injectMembers calls get on each provider again, so whether the fragment shares
    // instances with others depends only on the providers.
    injectDb(instance, dbProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectNotesLiveData(instance, notesLiveDataProvider.get());
    injectLoginHelper(instance, loginHelperProvider.get());
  }

  /**
   * Assigns the field directly, so the fragment's fields must stay visible from this package.
   */
  public static void injectDb(NotesFragment instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectPrefs(NotesFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  public static void injectNotesLiveData(NotesFragment instance, NotesLiveData notesLiveData) {
    instance.notesLiveData = notesLiveData;
  }

  public static void injectLoginHelper(NotesFragment instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }
}
