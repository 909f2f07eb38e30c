/*
 * Fills the two @Inject fields of an EditNotebookDialogFragment, db and notebooksLiveData, from
 * the providers given at construction. The static create factory and the constructor build the
 * same injector. injectMembers pulls one value from each provider and hands it to a static setter,
 * and each setter can also be called alone to set one field.
 */
package nl.prinelia.notes.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NotebooksLiveData;

public final class EditNotebookDialogFragment_MembersInjector implements MembersInjector<EditNotebookDialogFragment> {
  private final Provider<NotesDb> notesDbProvider;

  private final Provider<NotebooksLiveData> notebooksLiveDataProvider;

  public EditNotebookDialogFragment_MembersInjector(Provider<NotesDb> notesDbProvider, Provider<NotebooksLiveData> notebooksLiveDataProvider) {
    this.notesDbProvider = notesDbProvider;
    this.notebooksLiveDataProvider = notebooksLiveDataProvider;
  }

  public static MembersInjector<EditNotebookDialogFragment> create(Provider<NotesDb> notesDbProvider, Provider<NotebooksLiveData> notebooksLiveDataProvider) {
    return new EditNotebookDialogFragment_MembersInjector(notesDbProvider, notebooksLiveDataProvider);
  }

  @Override
  public void injectMembers(EditNotebookDialogFragment instance) {
    injectDb(instance, notesDbProvider.get());
    injectNotebooksLiveData(instance, notebooksLiveDataProvider.get());
  }

  public static void injectDb(EditNotebookDialogFragment instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectNotebooksLiveData(EditNotebookDialogFragment instance, NotebooksLiveData notebooksLiveData) {
    instance.notebooksLiveData = notebooksLiveData;
  }
}
