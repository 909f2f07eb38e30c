/*
 * Sets the database and data validity fields of a BaseLoader from two providers. injectMembers
 * sets both fields at once, and the static helpers each set one; create builds an injector for any
 * element type T.
 */
package nl.prinelia.notes.data.loaders;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;

public final class BaseLoader_MembersInjector<T> implements MembersInjector<BaseLoader<T>> {
  private final Provider<NotesDb> notesDbProvider;

  private final Provider<DataValidity> dataValidityProvider;

  public BaseLoader_MembersInjector(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    // These are Java assertions, so the null checks run only when assertions are enabled.
    assert notesDbProvider != null;
    this.notesDbProvider = notesDbProvider;
    assert dataValidityProvider != null;
    this.dataValidityProvider = dataValidityProvider;
  }

  public static <T> MembersInjector<BaseLoader<T>> create(
      Provider<NotesDb> notesDbProvider, Provider<DataValidity> dataValidityProvider) {
    return new BaseLoader_MembersInjector<T>(notesDbProvider, dataValidityProvider);
  }

  @Override
  public void injectMembers(BaseLoader<T> instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the providers again, so whether loaders share one database or validity object
    // depends on how the providers are scoped.
    instance.notesDb = notesDbProvider.get();
    instance.dataValidity = dataValidityProvider.get();
  }

  /**
   * Sets only the database field and leaves the validity field as it was.
   */
  public static <T> void injectMDb(
      BaseLoader<T> instance, Provider<NotesDb> notesDbProvider) {
    instance.notesDb = notesDbProvider.get();
  }

  public static <T> void injectMDataValidity(
      BaseLoader<T> instance, Provider<DataValidity> dataValidityProvider) {
    instance.dataValidity = dataValidityProvider.get();
  }
}
