/*
 * Supplies NotebooksLiveData objects to Dagger: the instance holds providers for the Application,
 * NotesDb and DataValidity, and get delegates to provideInstance, which draws one value from each
 * and calls the constructor with a new object every time. create wraps the three providers in a
 * factory, and newNotebooksLiveData skips providers when the caller already has the values.
 */
package nl.prinelia.notes.data.livedata;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class NotebooksLiveData_Factory implements Factory<NotebooksLiveData> {
  private final Provider<Application> applicationProvider;

  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> validityProvider;

  public NotebooksLiveData_Factory(Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    this.applicationProvider = applicationProvider;
    this.dbProvider = dbProvider;
    this.validityProvider = validityProvider;
  }

  @Override
  public NotebooksLiveData get() {
    return provideInstance(applicationProvider, dbProvider, validityProvider);
  }

  public static NotebooksLiveData provideInstance(Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    // No caching happens here, so two get calls yield two distinct NotebooksLiveData objects even
    // if the providers return shared dependencies.
    return new NotebooksLiveData(applicationProvider.get(), dbProvider.get(), validityProvider.get());
  }

  public static NotebooksLiveData_Factory create(Provider<Application> applicationProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider) {
    return new NotebooksLiveData_Factory(applicationProvider, dbProvider, validityProvider);
  }

  public static NotebooksLiveData newNotebooksLiveData(Application application, NotesDb db,
      DataValidity validity) {
    return new NotebooksLiveData(application, db, validity);
  }
}
