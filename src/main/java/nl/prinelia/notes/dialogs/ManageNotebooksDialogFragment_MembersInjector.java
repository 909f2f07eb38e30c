/*
 * Sets the three @Inject fields of a ManageNotebooksDialogFragment from javax.inject providers
 * held in final fields. injectMembers calls get on each provider and passes the result to a static
 * setter, in the order database, repository, live data. The static setters write straight into
 * package-visible fields of the fragment and can be used one at a time.
 */
package nl.prinelia.notes.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData;
import nl.prinelia.notes.helpers.NotebooksRepository;

public final class ManageNotebooksDialogFragment_MembersInjector implements MembersInjector<ManageNotebooksDialogFragment> {
  private final Provider<NotesDb> notesDbProvider;

  private final Provider<NotebooksRepository> notebooksRepositoryProvider;

  /**
   * Supplies a NotebooksWithChildrenLiveData, which lands in the fragment field named
   * notebooksLiveData.
   */
  private final Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider;

  public ManageNotebooksDialogFragment_MembersInjector(Provider<NotesDb> notesDbProvider,
      Provider<NotebooksRepository> notebooksRepositoryProvider,
      Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider) {
    this.notesDbProvider = notesDbProvider;
    this.notebooksRepositoryProvider = notebooksRepositoryProvider;
    this.notebooksLiveDataProvider = notebooksLiveDataProvider;
  }

  public static MembersInjector<ManageNotebooksDialogFragment> create(
      Provider<NotesDb> notesDbProvider, Provider<NotebooksRepository> notebooksRepositoryProvider,
      Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider) {
    return new ManageNotebooksDialogFragment_MembersInjector(notesDbProvider, notebooksRepositoryProvider, notebooksLiveDataProvider);
  }

  @Override
  public void injectMembers(ManageNotebooksDialogFragment instance) {
    injectDb(instance, notesDbProvider.get());
    injectNotebooksRepository(instance, notebooksRepositoryProvider.get());
    injectNotebooksLiveData(instance, notebooksLiveDataProvider.get());
  }

  public static void injectDb(ManageNotebooksDialogFragment instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectNotebooksRepository(ManageNotebooksDialogFragment instance,
      NotebooksRepository notebooksRepository) {
    instance.notebooksRepository = notebooksRepository;
  }

  /**
   * The parameter type is NotebooksWithChildrenLiveData, so the fragment's notebooksLiveData field
   * must accept that type.
   */
  public static void injectNotebooksLiveData(ManageNotebooksDialogFragment instance,
      NotebooksWithChildrenLiveData notebooksLiveData) {
    instance.notebooksLiveData = notebooksLiveData;
  }
}
