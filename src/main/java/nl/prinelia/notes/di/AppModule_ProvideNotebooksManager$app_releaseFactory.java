/*
 * Produces the NotebooksRepository binding by handing an Application and a NotesDb, each drawn
 * from its provider, to AppModule's provideNotebooksManager$app_release. The factory stores the
 * module and the two providers; get calls provideInstance, which resolves the dependencies and
 * calls the proxy, and the proxy is the only step that invokes the module and checks for null.
 * Nothing is cached, so every get asks the module again.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.NotebooksRepository;

public final class AppModule_ProvideNotebooksManager$app_releaseFactory
    implements Factory<NotebooksRepository> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<NotesDb> dbProvider;

  public AppModule_ProvideNotebooksManager$app_releaseFactory(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public NotebooksRepository get() {
    return provideInstance(module, applicationProvider, dbProvider);
  }

  public static NotebooksRepository provideInstance(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider) {
    // The Application is resolved before the NotesDb, following argument order; both values go
    // straight to the module without being stored.
    return proxyProvideNotebooksManager$app_release(module, applicationProvider.get(), dbProvider.get());
  }

  public static AppModule_ProvideNotebooksManager$app_releaseFactory create(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider) {
    return new AppModule_ProvideNotebooksManager$app_releaseFactory(
        module, applicationProvider, dbProvider);
  }

  /**
   * Proxies {@link AppModule#provideNotebooksManager$app_release(Application, NotesDb)}.
   */
  public static NotebooksRepository proxyProvideNotebooksManager$app_release(
      AppModule instance, Application application, NotesDb db) {
    // A null repository throws NullPointerException here with the fixed message.
    return Preconditions.checkNotNull(
        instance.provideNotebooksManager$app_release(application, db),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
