/*
 * Fills the login screen's fields in two steps. First the base-activity preferences field is set
 * through its injector. Then the screen's own presenter field is set, using the presenter contract
 * type as its declared type.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginContract.Presenter> presenterProvider;

  public LoginActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginContract.Presenter> presenterProvider) {
    this.prefsProvider = prefsProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginContract.Presenter> presenterProvider) {
    return new LoginActivity_MembersInjector(prefsProvider, presenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // The parent field is filled first, then the screen's own field; each provider is asked once
    // per call.
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    instance.presenter = presenterProvider.get();
  }

  /**
   * Sets the presenter directly, without a provider.
   */
  public static void injectPresenter(
      LoginActivity instance, LoginContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
