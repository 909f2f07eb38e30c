/*
 * Fills the three dependencies of SecuritySettingsFragment: the preference helper, the login
 * helper and the notes database. Each provider is stored at construction. injectMembers reads one
 * value from each in that order and writes it through a static setter in this class.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class SecuritySettingsFragment_MembersInjector implements MembersInjector<SecuritySettingsFragment> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<NotesDb> dbProvider;

  public SecuritySettingsFragment_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<SecuritySettingsFragment> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider) {
    return new SecuritySettingsFragment_MembersInjector(prefsProvider, loginHelperProvider, dbProvider);
  }

  public static void injectPrefs(SecuritySettingsFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  /**
   * Writes loginHelper straight into the fragment, so the field must be reachable from this
   * package.
   */
  public static void injectLoginHelper(SecuritySettingsFragment instance,
      LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }

  public static void injectDb(SecuritySettingsFragment instance, NotesDb db) {
    instance.db = db;
  }

  @Override
  public void injectMembers(SecuritySettingsFragment instance) {
    // Each get() call happens here, at injection time, not when the injector is built.
    injectPrefs(instance, prefsProvider.get());
    injectLoginHelper(instance, loginHelperProvider.get());
    injectDb(instance, dbProvider.get());
  }
}
