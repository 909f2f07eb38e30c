/*
 * Dagger member injection for SynchronizationSettingsFragment. It keeps providers for a
 * PreferenceHelper and a NotesDb. injectMembers reads one value from each, preferences first, and
 * stores them through static setters that assign the fragment's prefs and db fields directly.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class SynchronizationSettingsFragment_MembersInjector implements MembersInjector<SynchronizationSettingsFragment> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<NotesDb> dbProvider;

  public SynchronizationSettingsFragment_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<SynchronizationSettingsFragment> create(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    return new SynchronizationSettingsFragment_MembersInjector(prefsProvider, dbProvider);
  }

  public static void injectPrefs(SynchronizationSettingsFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  /**
   * Public and static, so the database can also be set from outside Dagger. This requires db to be
   * accessible from this package.
   */
  public static void injectDb(SynchronizationSettingsFragment instance, NotesDb db) {
    instance.db = db;
  }

  @Override
  public void injectMembers(SynchronizationSettingsFragment instance) {
    injectPrefs(instance, prefsProvider.get());
    injectDb(instance, dbProvider.get());
  }
}
