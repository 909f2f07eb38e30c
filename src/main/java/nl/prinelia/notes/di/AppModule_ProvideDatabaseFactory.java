/*
 * Builds the NotesDb for Dagger by calling AppModule's provideDatabase with a PreferenceHelper and
 * a DataValidity drawn from their providers. The factory stores the module and both providers; get
 * runs provideInstance, which resolves the two dependencies and hands them to
 * proxyProvideDatabase, the only place that calls the module and checks its result for null. No
 * instance is kept, so each get asks the module again.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class AppModule_ProvideDatabaseFactory implements Factory<NotesDb> {
  private final AppModule module;

  private final Provider<PreferenceHelper> preferenceHelperProvider;

  private final Provider<DataValidity> validityProvider;

  public AppModule_ProvideDatabaseFactory(
      AppModule module,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<DataValidity> validityProvider) {
    this.module = module;
    this.preferenceHelperProvider = preferenceHelperProvider;
    this.validityProvider = validityProvider;
  }

  @Override
  public NotesDb get() {
    return provideInstance(module, preferenceHelperProvider, validityProvider);
  }

  public static NotesDb provideInstance(
      AppModule module,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<DataValidity> validityProvider) {
    // The PreferenceHelper is resolved before the DataValidity, since Java evaluates arguments
    // left to right.
    return proxyProvideDatabase(module, preferenceHelperProvider.get(), validityProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(
      AppModule module,
      Provider<PreferenceHelper> preferenceHelperProvider,
      Provider<DataValidity> validityProvider) {
    return new AppModule_ProvideDatabaseFactory(module, preferenceHelperProvider, validityProvider);
  }

  /** Proxies {@link AppModule#provideDatabase(PreferenceHelper, DataValidity)}. */
  public static NotesDb proxyProvideDatabase(
      AppModule instance, PreferenceHelper preferenceHelper, DataValidity validity) {
    // A null database from the module becomes a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNull(
        instance.provideDatabase(preferenceHelper, validity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
