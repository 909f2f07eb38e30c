/*
 * Binds NotesContract.Presenter for Dagger by passing a NotesPresenter from its provider to
 * AppModule's provideNotesPresenter$app_release and returning the module's result. get delegates
 * to provideInstance, which resolves the presenter and hands it to the proxy; the proxy calls the
 * module and rejects null. create and the constructor only store the module and provider, so no
 * presenter is made before get.
 */
package nl.prinelia.notes.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.activities.NotesContract;
import nl.prinelia.notes.activities.NotesPresenter;

public final class AppModule_ProvideNotesPresenter$app_releaseFactory
    implements Factory<NotesContract.Presenter> {
  private final AppModule module;

  private final Provider<NotesPresenter> presenterProvider;

  public AppModule_ProvideNotesPresenter$app_releaseFactory(
      AppModule module, Provider<NotesPresenter> presenterProvider) {
    this.module = module;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public NotesContract.Presenter get() {
    return provideInstance(module, presenterProvider);
  }

  public static NotesContract.Presenter provideInstance(
      AppModule module, Provider<NotesPresenter> presenterProvider) {
    // Each call asks the provider again, so whether the NotesPresenter is new or shared depends on
    // that provider, not on this factory.
    return proxyProvideNotesPresenter$app_release(module, presenterProvider.get());
  }

  public static AppModule_ProvideNotesPresenter$app_releaseFactory create(
      AppModule module, Provider<NotesPresenter> presenterProvider) {
    return new AppModule_ProvideNotesPresenter$app_releaseFactory(module, presenterProvider);
  }

  /** Proxies {@link AppModule#provideNotesPresenter$app_release(NotesPresenter)}. */
  public static NotesContract.Presenter proxyProvideNotesPresenter$app_release(
      AppModule instance, NotesPresenter presenter) {
    return Preconditions.checkNotNull(
        instance.provideNotesPresenter$app_release(presenter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
