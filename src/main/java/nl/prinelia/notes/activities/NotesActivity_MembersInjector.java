/*
 * Fills the main notes screen's injectable fields from eight providers. The first two fill
 * inherited base and secure-base fields through those types' own static injectors. The other six
 * are assigned directly to fields declared on the notes screen. The static helpers let each of
 * those six fields be set one at a time without a provider.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NotebooksLiveData;
import nl.prinelia.notes.helpers.BillingHelper;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.NotebooksRepository;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NotesActivity_MembersInjector implements MembersInjector<NotesActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> dataValidityProvider;

  private final Provider<BillingHelper> billingHelperProvider;

  private final Provider<NotesPresenter> presenterProvider;

  private final Provider<NotebooksRepository> notebooksRepositoryProvider;

  private final Provider<NotebooksLiveData> notebooksLiveDataProvider;

  /**
   * Providers are only stored here; none is asked for a value until injectMembers runs.
   */
  public NotesActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> dataValidityProvider,
      Provider<BillingHelper> billingHelperProvider,
      Provider<NotesPresenter> presenterProvider,
      Provider<NotebooksRepository> notebooksRepositoryProvider,
      Provider<NotebooksLiveData> notebooksLiveDataProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.dbProvider = dbProvider;
    this.dataValidityProvider = dataValidityProvider;
    this.billingHelperProvider = billingHelperProvider;
    this.presenterProvider = presenterProvider;
    this.notebooksRepositoryProvider = notebooksRepositoryProvider;
    this.notebooksLiveDataProvider = notebooksLiveDataProvider;
  }

  public static MembersInjector<NotesActivity> create(
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> dataValidityProvider,
      Provider<BillingHelper> billingHelperProvider,
      Provider<NotesPresenter> presenterProvider,
      Provider<NotebooksRepository> notebooksRepositoryProvider,
      Provider<NotebooksLiveData> notebooksLiveDataProvider) {
    return new NotesActivity_MembersInjector(
        prefsProvider,
        loginHelperProvider,
        dbProvider,
        dataValidityProvider,
        billingHelperProvider,
        presenterProvider,
        notebooksRepositoryProvider,
        notebooksLiveDataProvider);
  }

  /**
   * Fills parent fields first, then the screen's own fields, calling each provider's get() once
   * per call.
   */
  @Override
  public void injectMembers(NotesActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(instance, loginHelperProvider.get());
    instance.db = dbProvider.get();
    instance.dataValidity = dataValidityProvider.get();
    instance.billingHelper = billingHelperProvider.get();
    // The presenter provider fills the field named notesPresenter, and its helper below is
    // injectNotesPresenter.
    instance.notesPresenter = presenterProvider.get();
    instance.notebooksRepository = notebooksRepositoryProvider.get();
    instance.notebooksLiveData = notebooksLiveDataProvider.get();
  }

  /**
   * Each static injector writes one field directly and leaves all the other fields unchanged.
   */
  public static void injectDb(NotesActivity instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectDataValidity(
      NotesActivity instance, DataValidity dataValidity) {
    instance.dataValidity = dataValidity;
  }

  public static void injectBillingHelper(
      NotesActivity instance, BillingHelper billingHelper) {
    instance.billingHelper = billingHelper;
  }

  public static void injectNotesPresenter(
      NotesActivity instance, NotesPresenter notesPresenter) {
    instance.notesPresenter = notesPresenter;
  }

  public static void injectNotebooksRepository(
      NotesActivity instance, NotebooksRepository notebooksRepository) {
    instance.notebooksRepository = notebooksRepository;
  }

  public static void injectNotebooksLiveData(
      NotesActivity instance, NotebooksLiveData notebooksLiveData) {
    instance.notebooksLiveData = notebooksLiveData;
  }
}
