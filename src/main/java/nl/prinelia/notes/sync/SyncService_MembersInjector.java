/*
 * Fills in the database and preference fields of a SyncService from two providers. injectMembers
 * takes one object from each provider on every call and writes it into the target, database first,
 * while the static inject methods let a caller set either field on its own.
 */
package nl.prinelia.notes.sync;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class SyncService_MembersInjector implements MembersInjector<SyncService> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<PreferenceHelper> prefsProvider;

  public SyncService_MembersInjector(
      Provider<NotesDb> dbProvider, Provider<PreferenceHelper> prefsProvider) {
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SyncService> create(
      Provider<NotesDb> dbProvider, Provider<PreferenceHelper> prefsProvider) {
    return new SyncService_MembersInjector(dbProvider, prefsProvider);
  }

  @Override
  public void injectMembers(SyncService instance) {
    injectMDb(instance, dbProvider.get());
    injectMPrefs(instance, prefsProvider.get());
  }

  /**
   * Writes the field directly, so SyncService must keep mDb and mPrefs visible to this package.
   */
  public static void injectMDb(SyncService instance, NotesDb mDb) {
    instance.mDb = mDb;
  }

  public static void injectMPrefs(SyncService instance, PreferenceHelper mPrefs) {
    instance.mPrefs = mPrefs;
  }
}
