/*
 * Fills a ViewNoteFragment's database, preferences, login helper and single-note live data fields
 * from four providers. injectMembers fetches one value per provider at injection time and passes
 * each to its static setter, in that order. The setters can also be used one at a time with values
 * already at hand.
 */
package nl.prinelia.notes.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NoteLiveData;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class ViewNoteFragment_MembersInjector implements MembersInjector<ViewNoteFragment> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<NoteLiveData> noteLiveDataProvider;

  /**
   * Here the login helper comes before the note live data, unlike the order in the notes list
   * injector, so callers must pass the providers in this order.
   */
  public ViewNoteFragment_MembersInjector(
      Provider<NotesDb> dbProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NoteLiveData> noteLiveDataProvider) {
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.noteLiveDataProvider = noteLiveDataProvider;
  }

  public static MembersInjector<ViewNoteFragment> create(
      Provider<NotesDb> dbProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NoteLiveData> noteLiveDataProvider) {
    return new ViewNoteFragment_MembersInjector(
        dbProvider, prefsProvider, loginHelperProvider, noteLiveDataProvider);
  }

  @Override
  public void injectMembers(ViewNoteFragment instance) {
    // Each injection calls get on every provider again rather than reusing earlier values.
    injectDb(instance, dbProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectLoginHelper(instance, loginHelperProvider.get());
    injectNoteLiveData(instance, noteLiveDataProvider.get());
  }

  public static void injectDb(ViewNoteFragment instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectPrefs(ViewNoteFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  public static void injectLoginHelper(ViewNoteFragment instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }

  public static void injectNoteLiveData(ViewNoteFragment instance, NoteLiveData noteLiveData) {
    instance.noteLiveData = noteLiveData;
  }
}
