/*
 * Supplies NotesLiveData objects to Dagger; unlike the single-note factory it also needs a
 * LoginHelper alongside the NotesDb and DataValidity. Each get draws one value from each of the
 * three providers and passes them to the constructor, yielding a new object per call. Static
 * create and newNotesLiveData cover construction from providers or from ready values.
 */
package nl.prinelia.notes.data.livedata;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.LoginHelper;

public final class NotesLiveData_Factory implements Factory<NotesLiveData> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> validityProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public NotesLiveData_Factory(Provider<NotesDb> dbProvider, Provider<DataValidity> validityProvider,
      Provider<LoginHelper> loginHelperProvider) {
    this.dbProvider = dbProvider;
    this.validityProvider = validityProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  @Override
  public NotesLiveData get() {
    return provideInstance(dbProvider, validityProvider, loginHelperProvider);
  }

  public static NotesLiveData provideInstance(Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider, Provider<LoginHelper> loginHelperProvider) {
    // Order of provider calls is database, validity, then login helper, matching the constructor's
    // parameter order.
    return new NotesLiveData(dbProvider.get(), validityProvider.get(), loginHelperProvider.get());
  }

  public static NotesLiveData_Factory create(Provider<NotesDb> dbProvider,
      Provider<DataValidity> validityProvider, Provider<LoginHelper> loginHelperProvider) {
    return new NotesLiveData_Factory(dbProvider, validityProvider, loginHelperProvider);
  }

  public static NotesLiveData newNotesLiveData(NotesDb db, DataValidity validity,
      LoginHelper loginHelper) {
    return new NotesLiveData(db, validity, loginHelper);
  }
}
