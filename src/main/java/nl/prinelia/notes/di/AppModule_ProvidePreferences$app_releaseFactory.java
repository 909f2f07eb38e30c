/*
 * Provides the PreferenceHelper for Dagger by passing the Application from its provider to
 * AppModule's providePreferences$app_release. The factory holds the module and the Application
 * provider; get goes through provideInstance to the proxy, which calls the module and throws
 * NullPointerException if it returns null.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppModule_ProvidePreferences$app_releaseFactory
    implements Factory<PreferenceHelper> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvidePreferences$app_releaseFactory(
      AppModule module, Provider<Application> applicationProvider) {
    // Only stores references; nothing is resolved here.
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PreferenceHelper get() {
    return provideInstance(module, applicationProvider);
  }

  public static PreferenceHelper provideInstance(
      AppModule module, Provider<Application> applicationProvider) {
    // The Application is fetched on every call rather than at construction, so building the
    // factory does not resolve it.
    return proxyProvidePreferences$app_release(module, applicationProvider.get());
  }

  public static AppModule_ProvidePreferences$app_releaseFactory create(
      AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvidePreferences$app_releaseFactory(module, applicationProvider);
  }

  /** Proxies {@link AppModule#providePreferences$app_release(Application)}. */
  public static PreferenceHelper proxyProvidePreferences$app_release(
      AppModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.providePreferences$app_release(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
