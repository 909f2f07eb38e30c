/*
 * Turns a LoginPresenter into the LoginContract.Presenter binding for Dagger: get pulls a
 * LoginPresenter from its provider and passes it to AppModule's provideLoginPresenter$app_release,
 * whose return value is the bound presenter. The module method decides what to return for that
 * LoginPresenter; the proxy only adds a null check.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.activities.LoginContract;
import nl.prinelia.notes.activities.LoginPresenter;

public final class AppModule_ProvideLoginPresenter$app_releaseFactory implements Factory<LoginContract.Presenter> {
  private final AppModule module;

  private final Provider<LoginPresenter> presenterProvider;

  public AppModule_ProvideLoginPresenter$app_releaseFactory(
      AppModule module, Provider<LoginPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public LoginContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static LoginContract.Presenter provideInstance(
      AppModule module, Provider<LoginPresenter> presenterProvider) {
    // The LoginPresenter is obtained first and must exist before the module is called; any failure
    // inside presenterProvider.get surfaces before the module runs.
    return proxyProvideLoginPresenter$app_release(module, presenterProvider.get());
  }

  public static AppModule_ProvideLoginPresenter$app_releaseFactory create(
      AppModule module, Provider<LoginPresenter> presenterProvider) {
    return new AppModule_ProvideLoginPresenter$app_releaseFactory(module, presenterProvider);
  }

  /** Proxies {@link AppModule#provideLoginPresenter$app_release(LoginPresenter)}. */
  public static LoginContract.Presenter proxyProvideLoginPresenter$app_release(
      AppModule instance, LoginPresenter presenter) {
    // Null from the module throws NullPointerException with the fixed message.
    return Preconditions.checkNotNull(
        instance.provideLoginPresenter$app_release(presenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
