/*
 * Sets the db field of a SyncSetupDialogFragment from a NotesDb provider. injectMembers calls get
 * once per injection, and injectDb writes the value into the package-visible field, so it can also
 * be used alone.
 */
package nl.prinelia.notes.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;

public final class SyncSetupDialogFragment_MembersInjector implements MembersInjector<SyncSetupDialogFragment> {
  private final Provider<NotesDb> notesDbProvider;

  public SyncSetupDialogFragment_MembersInjector(Provider<NotesDb> notesDbProvider) {
    this.notesDbProvider = notesDbProvider;
  }

  public static MembersInjector<SyncSetupDialogFragment> create(
      Provider<NotesDb> notesDbProvider) {
    return new SyncSetupDialogFragment_MembersInjector(notesDbProvider);
  }

  @Override
  public void injectMembers(SyncSetupDialogFragment instance) {
    injectDb(instance, notesDbProvider.get());
  }

  public static void injectDb(SyncSetupDialogFragment instance, NotesDb db) {
    instance.db = db;
  }
}
