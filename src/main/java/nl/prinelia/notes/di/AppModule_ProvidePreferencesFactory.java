/*
 * Supplies a PreferenceHelper by taking the Application from its provider and handing it to
 * AppModule.providePreferences each time get runs.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppModule_ProvidePreferencesFactory implements Factory<PreferenceHelper> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public AppModule_ProvidePreferencesFactory(
      AppModule module, Provider<Application> applicationProvider) {
    // These asserts only fire when Java assertions are enabled; otherwise a null argument is
    // stored and only fails later, inside get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public PreferenceHelper get() {
    // A null helper from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePreferences(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PreferenceHelper> create(
      AppModule module, Provider<Application> applicationProvider) {
    return new AppModule_ProvidePreferencesFactory(module, applicationProvider);
  }
}
