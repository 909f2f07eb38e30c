/*
 * Supplies NoteLiveData objects to Dagger's object graph: an instance keeps a NotesDb provider and
 * a DataValidity provider, and each get call draws one value from each and constructs a new
 * NoteLiveData. The static create and newNoteLiveData helpers build the factory or the object
 * directly.
 */
package nl.prinelia.notes.data.livedata;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class NoteLiveData_Factory implements Factory<NoteLiveData> {
  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> validityProvider;

  public NoteLiveData_Factory(Provider<NotesDb> dbProvider, Provider<DataValidity> validityProvider) {
    this.dbProvider = dbProvider;
    this.validityProvider = validityProvider;
  }

  @Override
  public NoteLiveData get() {
    return provideInstance(dbProvider, validityProvider);
  }

  public static NoteLiveData provideInstance(Provider<NotesDb> dbProvider, Provider<DataValidity> validityProvider) {
    // The database is fetched before the validity object, following Java's left-to-right argument
    // order.
    return new NoteLiveData(dbProvider.get(), validityProvider.get());
  }

  public static NoteLiveData_Factory create(Provider<NotesDb> dbProvider, Provider<DataValidity> validityProvider) {
    return new NoteLiveData_Factory(dbProvider, validityProvider);
  }

  public static NoteLiveData newNoteLiveData(NotesDb db, DataValidity validity) {
    return new NoteLiveData(db, validity);
  }
}
