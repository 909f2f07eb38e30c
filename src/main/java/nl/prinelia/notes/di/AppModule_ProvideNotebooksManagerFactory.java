/*
 * Builds a NotebooksManager on demand by taking an Application and a NotesDb from their providers
 * and passing both to AppModule.provideNotebooksManager. The factory holds the providers rather
 * than their values, so both dependencies are fetched only when get is called, not when the
 * factory is constructed.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.NotebooksManager;

public final class AppModule_ProvideNotebooksManagerFactory implements Factory<NotebooksManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<NotesDb> notesDbProvider;

  public AppModule_ProvideNotebooksManagerFactory(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<NotesDb> notesDbProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert notesDbProvider != null;
    this.notesDbProvider = notesDbProvider;
  }

  @Override
  public NotebooksManager get() {
    // The application provider is read before the NotesDb provider, following argument order, and
    // a null manager from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNotebooksManager(applicationProvider.get(), notesDbProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotebooksManager> create(
      AppModule module,
      Provider<Application> applicationProvider,
      Provider<NotesDb> notesDbProvider) {
    return new AppModule_ProvideNotebooksManagerFactory(
        module, applicationProvider, notesDbProvider);
  }

  /** Proxies {@link AppModule#provideNotebooksManager(Application, NotesDb)}. */
  public static NotebooksManager proxyProvideNotebooksManager(
      AppModule instance, Application application, NotesDb notesDb) {
    // Calls the module directly with values the caller supplies, skipping both providers and the
    // null check.
    return instance.provideNotebooksManager(application, notesDb);
  }
}
