/*
 * Supplies NotebooksWithChildrenLiveData objects to Dagger, with the same three dependencies as
 * the plain notebooks factory: Application, NotesDb and DataValidity. The instance keeps the
 * providers; get routes through the static provideInstance so one construction path serves both
 * the factory and callers holding their own providers. newNotebooksWithChildrenLiveData takes
 * ready values instead.
 */
package nl.prinelia.notes.data.livedata;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class NotebooksWithChildrenLiveData_Factory implements Factory<NotebooksWithChildrenLiveData> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> validityProvider;

  /**
   * Stores the providers without calling them, so no dependency is created until get runs.
   */
  public NotebooksWithChildrenLiveData_Factory(Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    this.applicationProvider = applicationProvider;
    this.dbProvider = dbProvider;
    this.validityProvider = validityProvider;
  }

  @Override
  public NotebooksWithChildrenLiveData get() {
    return provideInstance(applicationProvider, dbProvider, validityProvider);
  }

  public static NotebooksWithChildrenLiveData provideInstance(
      Provider<Application> applicationProvider, Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    // Providers are queried in argument order, Application first, then NotesDb, then DataValidity;
    // each call constructs a fresh object rather than reusing one.
    return new NotebooksWithChildrenLiveData(applicationProvider.get(), dbProvider.get(), validityProvider.get());
  }

  public static NotebooksWithChildrenLiveData_Factory create(
      Provider<Application> applicationProvider, Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    return new NotebooksWithChildrenLiveData_Factory(applicationProvider, dbProvider, validityProvider);
  }

  public static NotebooksWithChildrenLiveData newNotebooksWithChildrenLiveData(
      Application application, NotesDb db, DataValidity validity) {
    return new NotebooksWithChildrenLiveData(application, db, validity);
  }
}
