/*
 * Dagger injector for PreferencesActivity that sets no field through a setter of its own. It only
 * fills the preference helper and login helper inherited from BaseActivity and SecureBaseActivity,
 * by calling those classes' injectors.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.activities.BaseActivity_MembersInjector;
import nl.prinelia.notes.activities.SecureBaseActivity_MembersInjector;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PreferencesActivity_MembersInjector implements MembersInjector<PreferencesActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public PreferencesActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  public static MembersInjector<PreferencesActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    return new PreferencesActivity_MembersInjector(prefsProvider, loginHelperProvider);
  }

  /**
   * Values come from the providers on every call. prefs is set before loginHelper, the same order
   * used by the activity injectors above.
   */
  @Override
  public void injectMembers(PreferencesActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(instance, loginHelperProvider.get());
  }
}
