/*
 * Supplies a PictureContainer with its NotesDb: injectMembers pulls one database instance from the
 * stored provider and writes it into the container's mDb field.
 */
package nl.prinelia.notes.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;

public final class PictureContainer_MembersInjector implements MembersInjector<PictureContainer> {
  private final Provider<NotesDb> dbProvider;

  public PictureContainer_MembersInjector(Provider<NotesDb> dbProvider) {
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<PictureContainer> create(Provider<NotesDb> dbProvider) {
    return new PictureContainer_MembersInjector(dbProvider);
  }

  @Override
  public void injectMembers(PictureContainer instance) {
    // Each call fetches from the provider anew; reuse depends on the provider.
    injectMDb(instance, dbProvider.get());
  }

  public static void injectMDb(PictureContainer instance, NotesDb mDb) {
    instance.mDb = mDb;
  }
}
