/*
 * Exposes the Application held by AppModule to Dagger: get passes the stored module to
 * proxyProvideApplication$app_release, which calls the module method and rejects a null result.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplication$app_releaseFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplication$app_releaseFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideInstance(module);
  }

  public static Application provideInstance(AppModule module) {
    return proxyProvideApplication$app_release(module);
  }

  public static AppModule_ProvideApplication$app_releaseFactory create(AppModule module) {
    return new AppModule_ProvideApplication$app_releaseFactory(module);
  }

  /** Proxies {@link AppModule#provideApplication$app_release()}. */
  public static Application proxyProvideApplication$app_release(AppModule instance) {
    // Dagger's checkNotNull throws NullPointerException with the given message if the module
    // returns null, so consumers of this factory never receive null.
    return Preconditions.checkNotNull(
        instance.provideApplication$app_release(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
