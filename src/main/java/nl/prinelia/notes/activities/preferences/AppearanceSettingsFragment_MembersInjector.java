/*
 * Supplies the single dependency of AppearanceSettingsFragment. On each injectMembers call it asks
 * the provider given at construction for a PreferenceHelper and stores it in the fragment's prefs
 * field.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppearanceSettingsFragment_MembersInjector implements MembersInjector<AppearanceSettingsFragment> {
  private final Provider<PreferenceHelper> prefsProvider;

  public AppearanceSettingsFragment_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<AppearanceSettingsFragment> create(Provider<PreferenceHelper> prefsProvider) {
    return new AppearanceSettingsFragment_MembersInjector(prefsProvider);
  }

  /**
   * Writes the field directly and can be used without a provider; prefs must not be private.
   */
  public static void injectPrefs(AppearanceSettingsFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  @Override
  public void injectMembers(AppearanceSettingsFragment instance) {
    injectPrefs(instance, prefsProvider.get());
  }
}
