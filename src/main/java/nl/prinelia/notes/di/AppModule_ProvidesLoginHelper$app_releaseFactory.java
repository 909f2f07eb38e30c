/*
 * Supplies the LoginHelper for Dagger by passing a PreferenceHelper from its provider to
 * AppModule's providesLoginHelper$app_release. The factory stores the module and that provider;
 * get calls provideInstance, which resolves the PreferenceHelper and hands it to the proxy, the
 * one place that calls the module and rejects a null result.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppModule_ProvidesLoginHelper$app_releaseFactory
    implements Factory<LoginHelper> {
  private final AppModule module;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public AppModule_ProvidesLoginHelper$app_releaseFactory(
      AppModule module, Provider<PreferenceHelper> preferenceHelperProvider) {
    this.module = module;
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public LoginHelper get() {
    return provideInstance(module, preferenceHelperProvider);
  }

  public static LoginHelper provideInstance(
      AppModule module, Provider<PreferenceHelper> preferenceHelperProvider) {
    // The PreferenceHelper is drawn anew on each call; this factory keeps no LoginHelper between
    // calls.
    return proxyProvidesLoginHelper$app_release(module, preferenceHelperProvider.get());
  }

  public static AppModule_ProvidesLoginHelper$app_releaseFactory create(
      AppModule module, Provider<PreferenceHelper> preferenceHelperProvider) {
    return new AppModule_ProvidesLoginHelper$app_releaseFactory(module, preferenceHelperProvider);
  }

  /** Proxies {@link AppModule#providesLoginHelper$app_release(PreferenceHelper)}. */
  public static LoginHelper proxyProvidesLoginHelper$app_release(
      AppModule instance, PreferenceHelper preferenceHelper) {
    // A null LoginHelper throws NullPointerException carrying the fixed message.
    return Preconditions.checkNotNull(
        instance.providesLoginHelper$app_release(preferenceHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
