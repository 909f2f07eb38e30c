/*
 * Supplies a LoginHelper built from a PreferenceHelper. On each get call the PreferenceHelper is
 * taken from its provider and passed to AppModule.providesLoginHelper, so the login helper depends
 * on whatever that preference binding returns at that moment.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppModule_ProvidesLoginHelperFactory implements Factory<LoginHelper> {
  private final AppModule module;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public AppModule_ProvidesLoginHelperFactory(
      AppModule module, Provider<PreferenceHelper> preferenceHelperProvider) {
    assert module != null;
    this.module = module;
    assert preferenceHelperProvider != null;
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  @Override
  public LoginHelper get() {
    // The preference provider is queried before the module call, and a null LoginHelper throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesLoginHelper(preferenceHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginHelper> create(
      AppModule module, Provider<PreferenceHelper> preferenceHelperProvider) {
    return new AppModule_ProvidesLoginHelperFactory(module, preferenceHelperProvider);
  }

  /** Proxies {@link AppModule#providesLoginHelper(PreferenceHelper)}. */
  public static LoginHelper proxyProvidesLoginHelper(
      AppModule instance, PreferenceHelper preferenceHelper) {
    return instance.providesLoginHelper(preferenceHelper);
  }
}
