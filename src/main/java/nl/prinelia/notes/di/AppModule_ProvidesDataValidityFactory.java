/*
 * Exposes AppModule's DataValidity to Dagger. It needs no other dependency: get passes the stored
 * module to proxyProvidesDataValidity, which calls providesDataValidity and throws
 * NullPointerException with the fixed message if the result is null. No instance is cached, so
 * each get calls the module again.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nl.prinelia.notes.data.DataValidity;

public final class AppModule_ProvidesDataValidityFactory implements Factory<DataValidity> {
  private final AppModule module;

  public AppModule_ProvidesDataValidityFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DataValidity get() {
    return provideInstance(module);
  }

  public static DataValidity provideInstance(AppModule module) {
    return proxyProvidesDataValidity(module);
  }

  public static AppModule_ProvidesDataValidityFactory create(AppModule module) {
    return new AppModule_ProvidesDataValidityFactory(module);
  }

  /** Proxies {@link AppModule#providesDataValidity()}. */
  public static DataValidity proxyProvidesDataValidity(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.providesDataValidity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
