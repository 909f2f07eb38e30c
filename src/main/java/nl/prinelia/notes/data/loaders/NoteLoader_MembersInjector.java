/*
 * Sets the database and data validity fields of a NoteLoader from two providers; create builds an
 * injector from those providers.
 */
package nl.prinelia.notes.data.loaders;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class NoteLoader_MembersInjector implements MembersInjector<NoteLoader> {
  private final Provider<NotesDb> notesDbProvider;

  private final Provider<DataValidity> dataValidityProvider;

  public NoteLoader_MembersInjector(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    assert notesDbProvider != null;
    this.notesDbProvider = notesDbProvider;
    assert dataValidityProvider != null;
    this.dataValidityProvider = dataValidityProvider;
  }

  public static MembersInjector<NoteLoader> create(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    return new NoteLoader_MembersInjector(notesDbProvider, dataValidityProvider);
  }

  @Override
  public void injectMembers(NoteLoader instance) {
    // A null loader is rejected with an explicit exception before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fresh provider lookups on each call fill the same two fields that BaseLoader_MembersInjector
    // sets.
    instance.notesDb = notesDbProvider.get();
    instance.dataValidity = dataValidityProvider.get();
  }
}
