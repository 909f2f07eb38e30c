/*
 * Builds LoginPresenter objects that need only preferences. get() pulls a fresh preferences value
 * through provideInstance on every call. newLoginPresenter takes a ready value instead.
 */
package nl.prinelia.notes.activities;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<PreferenceHelper> prefsProvider;

  public LoginPresenter_Factory(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public LoginPresenter get() {
    return provideInstance(prefsProvider);
  }

  public static LoginPresenter provideInstance(Provider<PreferenceHelper> prefsProvider) {
    return new LoginPresenter(prefsProvider.get());
  }

  public static LoginPresenter_Factory create(Provider<PreferenceHelper> prefsProvider) {
    return new LoginPresenter_Factory(prefsProvider);
  }

  /**
   * Skips the provider for callers that already hold preferences.
   */
  public static LoginPresenter newLoginPresenter(PreferenceHelper prefs) {
    return new LoginPresenter(prefs);
  }
}
