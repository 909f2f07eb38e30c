/*
 * Dagger member injection for BackupAndRestoreSettingsFragment, setting its database and its
 * preference helper. The two providers are fixed at construction. injectMembers asks each provider
 * for a value and hands it to the matching static setter, which writes the fragment field
 * directly.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class BackupAndRestoreSettingsFragment_MembersInjector implements MembersInjector<BackupAndRestoreSettingsFragment> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<PreferenceHelper> prefsProvider;

  public BackupAndRestoreSettingsFragment_MembersInjector(Provider<NotesDb> dbProvider, Provider<PreferenceHelper> prefsProvider) {
    this.dbProvider = dbProvider;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<BackupAndRestoreSettingsFragment> create(Provider<NotesDb> dbProvider, Provider<PreferenceHelper> prefsProvider) {
    return new BackupAndRestoreSettingsFragment_MembersInjector(dbProvider, prefsProvider);
  }

  public static void injectDb(BackupAndRestoreSettingsFragment instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectPrefs(BackupAndRestoreSettingsFragment instance,
      PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  @Override
  public void injectMembers(BackupAndRestoreSettingsFragment instance) {
    // The database is set before the preferences here, the reverse of the other injectors. The
    // setters themselves only assign fields, so this order has no effect inside them.
    injectDb(instance, dbProvider.get());
    injectPrefs(instance, prefsProvider.get());
  }
}
