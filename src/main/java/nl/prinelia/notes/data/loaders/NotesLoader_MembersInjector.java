/*
 * Sets the database and data validity fields of a NotesLoader from two providers; create builds an
 * injector from those providers.
 */
package nl.prinelia.notes.data.loaders;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class NotesLoader_MembersInjector implements MembersInjector<NotesLoader> {
  private final Provider<NotesDb> notesDbProvider;

  private final Provider<DataValidity> dataValidityProvider;

  public NotesLoader_MembersInjector(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    assert notesDbProvider != null;
    this.notesDbProvider = notesDbProvider;
    assert dataValidityProvider != null;
    this.dataValidityProvider = dataValidityProvider;
  }

  public static MembersInjector<NotesLoader> create(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    return new NotesLoader_MembersInjector(notesDbProvider, dataValidityProvider);
  }

  @Override
  public void injectMembers(NotesLoader instance) {
    // A null loader is rejected with an explicit exception before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so instance sharing depends on their scope.
    instance.notesDb = notesDbProvider.get();
    instance.dataValidity = dataValidityProvider.get();
  }
}
