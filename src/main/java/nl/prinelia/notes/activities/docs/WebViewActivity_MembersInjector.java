/*
 * Dagger injector for WebViewActivity. injectMembers sets the preference helper through
 * BaseActivity's injector, then the login helper through this class's injectLoginHelper. Both
 * providers are kept from construction and asked for a value on every injectMembers call.
 */
package nl.prinelia.notes.activities.docs;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.activities.BaseActivity_MembersInjector;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public WebViewActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  public static MembersInjector<WebViewActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider) {
    return new WebViewActivity_MembersInjector(prefsProvider, loginHelperProvider);
  }

  /**
   * Sets loginHelper on the WebViewActivity directly rather than through SecureBaseActivity's
   * injector, so the field must stay accessible from this package.
   */
  public static void injectLoginHelper(WebViewActivity instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectLoginHelper(instance, loginHelperProvider.get());
  }
}
