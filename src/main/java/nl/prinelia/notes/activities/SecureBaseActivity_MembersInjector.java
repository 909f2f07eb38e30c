/*
 * Fills the two fields of the secure base activity: preferences through the base activity's
 * injector, then the login helper directly. Its static injectLoginHelper is also called by the
 * edit-note and notes injectors. They use it to fill this inherited field on their own screens.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class SecureBaseActivity_MembersInjector
    implements MembersInjector<SecureBaseActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public SecureBaseActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  public static MembersInjector<SecureBaseActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    return new SecureBaseActivity_MembersInjector(prefsProvider, loginHelperProvider);
  }

  @Override
  public void injectMembers(SecureBaseActivity instance) {
    // The base-activity field is filled before the login helper.
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    instance.loginHelper = loginHelperProvider.get();
  }

  /**
   * Writes only loginHelper, so subclass injectors can reuse it after filling prefs themselves.
   */
  public static void injectLoginHelper(
      SecureBaseActivity instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }
}
