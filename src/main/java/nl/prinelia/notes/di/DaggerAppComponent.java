/*
 * Builds the notes app's object graph from one AppModule and uses it to fill the injected fields
 * of activities, settings and dialog fragments, views, a sync service and helpers. A caller
 * obtains a Builder, passes the module and calls build(). The constructor then runs initialize,
 * which wires the cached providers in dependency order, starting with the Application and ending
 * with the notebook live data. Each public inject overload hands its target to a private method
 * that reads those providers or calls a create method, then writes each value through the matching
 * members injector. Cached values are shared by every target injected from one component, while
 * created values are new on each injection.
 */
package nl.prinelia.notes.di;

import android.app.Application;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import nl.prinelia.notes.NotesApplication;
import nl.prinelia.notes.NotesApplication_MembersInjector;
import nl.prinelia.notes.activities.BaseActivity_MembersInjector;
import nl.prinelia.notes.activities.CreateChecklistNoteActivity;
import nl.prinelia.notes.activities.CreateChecklistNoteActivity_MembersInjector;
import nl.prinelia.notes.activities.CreatePhotoNoteActivity;
import nl.prinelia.notes.activities.CreatePhotoNoteActivity_MembersInjector;
import nl.prinelia.notes.activities.EditNoteActivity;
import nl.prinelia.notes.activities.EditNoteActivity_MembersInjector;
import nl.prinelia.notes.activities.EditNotePresenter;
import nl.prinelia.notes.activities.FileImportActivity;
import nl.prinelia.notes.activities.FirstStartActivity;
import nl.prinelia.notes.activities.FirstStartActivity_MembersInjector;
import nl.prinelia.notes.activities.LoginActivity;
import nl.prinelia.notes.activities.LoginActivity_MembersInjector;
import nl.prinelia.notes.activities.LoginContract;
import nl.prinelia.notes.activities.LoginPresenter;
import nl.prinelia.notes.activities.NotesActivity;
import nl.prinelia.notes.activities.NotesActivity_MembersInjector;
import nl.prinelia.notes.activities.NotesPresenter;
import nl.prinelia.notes.activities.SecureBaseActivity_MembersInjector;
import nl.prinelia.notes.activities.SyncSetupCompleteActivity;
import nl.prinelia.notes.activities.ViewPictureActivity;
import nl.prinelia.notes.activities.ViewPictureActivity_MembersInjector;
import nl.prinelia.notes.activities.WebVersionPromotionActivity;
import nl.prinelia.notes.activities.WebVersionPromotionActivity_MembersInjector;
import nl.prinelia.notes.activities.docs.WebViewActivity;
import nl.prinelia.notes.activities.docs.WebViewActivity_MembersInjector;
import nl.prinelia.notes.activities.preferences.AppearanceSettingsFragment;
import nl.prinelia.notes.activities.preferences.AppearanceSettingsFragment_MembersInjector;
import nl.prinelia.notes.activities.preferences.BackupAndRestoreSettingsFragment;
import nl.prinelia.notes.activities.preferences.BackupAndRestoreSettingsFragment_MembersInjector;
import nl.prinelia.notes.activities.preferences.GeneralSettingsFragment;
import nl.prinelia.notes.activities.preferences.GeneralSettingsFragment_MembersInjector;
import nl.prinelia.notes.activities.preferences.PreferencesActivity;
import nl.prinelia.notes.activities.preferences.SecuritySettingsFragment;
import nl.prinelia.notes.activities.preferences.SecuritySettingsFragment_MembersInjector;
import nl.prinelia.notes.activities.preferences.SynchronizationSettingsFragment;
import nl.prinelia.notes.activities.preferences.SynchronizationSettingsFragment_MembersInjector;
import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NoteLiveData;
import nl.prinelia.notes.data.livedata.NotebooksLiveData;
import nl.prinelia.notes.data.livedata.NotebooksLiveData_Factory;
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData;
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData_Factory;
import nl.prinelia.notes.data.livedata.NotesLiveData;
import nl.prinelia.notes.dialogs.EditNotebookDialogFragment;
import nl.prinelia.notes.dialogs.EditNotebookDialogFragment_MembersInjector;
import nl.prinelia.notes.dialogs.ManageNotebooksDialogFragment;
import nl.prinelia.notes.dialogs.ManageNotebooksDialogFragment_MembersInjector;
import nl.prinelia.notes.dialogs.PasswordSetupDialogFragment;
import nl.prinelia.notes.dialogs.PasswordSetupDialogFragment_MembersInjector;
import nl.prinelia.notes.dialogs.SyncSetupDialogFragment;
import nl.prinelia.notes.dialogs.SyncSetupDialogFragment_MembersInjector;
import nl.prinelia.notes.fragments.NotesFragment;
import nl.prinelia.notes.fragments.NotesFragment_MembersInjector;
import nl.prinelia.notes.fragments.ViewNoteFragment;
import nl.prinelia.notes.fragments.ViewNoteFragment_MembersInjector;
import nl.prinelia.notes.helpers.AdHelper;
import nl.prinelia.notes.helpers.AdHelper_MembersInjector;
import nl.prinelia.notes.helpers.BillingHelper;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.NotebooksRepository;
import nl.prinelia.notes.helpers.PreferenceHelper;
import nl.prinelia.notes.sync.SyncService;
import nl.prinelia.notes.sync.SyncService_MembersInjector;
import nl.prinelia.notes.ui.NoteHeader;
import nl.prinelia.notes.ui.NoteHeader_MembersInjector;
import nl.prinelia.notes.ui.NoteMessage;
import nl.prinelia.notes.ui.NoteMessage_MembersInjector;
import nl.prinelia.notes.ui.PictureContainer;
import nl.prinelia.notes.ui.PictureContainer_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Read only by provideLoginPresenter, which calls the module directly instead of going through a
   * provider; assigned at the end of initialize.
   */
  private AppModule appModule;

  /**
   * Root of the graph: preferences, both notebook live data providers and the notebooks repository
   * all take this provider as an input.
   */
  private Provider<Application> provideApplication$app_releaseProvider;

  /**
   * The most widely used value, injected into almost every target and passed to every create
   * method except the two live data ones; built from the Application provider.
   */
  private Provider<PreferenceHelper> providePreferences$app_releaseProvider;

  private Provider<LoginHelper> providesLoginHelper$app_releaseProvider;

  /**
   * Needs nothing but the module, so it has no provider inputs; the database and all live data
   * objects read it.
   */
  private Provider<DataValidity> providesDataValidityProvider;

  /**
   * Built from preferences and DataValidity, so those two providers must be assigned before this
   * one.
   */
  private Provider<NotesDb> provideDatabaseProvider;

  /**
   * Shared by EditNoteActivity and ManageNotebooksDialogFragment, so both observe the same
   * instance.
   */
  private Provider<NotebooksWithChildrenLiveData>
      notebooksWithChildrenLiveDataProvider;

  /**
   * Shared between NotesActivity, ManageNotebooksDialogFragment and the NotesPresenter created for
   * each NotesActivity.
   */
  private Provider<NotebooksRepository> provideNotebooksManager$app_releaseProvider;

  /**
   * Shared by NotesActivity and EditNotebookDialogFragment; kept apart from the with-children
   * variant.
   */
  private Provider<NotebooksLiveData> notebooksLiveDataProvider;

  /**
   * Reachable only through Builder.build, which has already checked that a module was supplied.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Starting point for callers; the returned Builder still needs appModule before build succeeds.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each create call stores the provider fields it is given, so a dependency
   * assigned later would be passed as null. DoubleCheck.provider caches its factory's result, so
   * the first get() on each field builds the object and later calls return that same object for
   * the life of this component.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Comes first because every later provider that needs the Application takes this field.
    this.provideApplication$app_releaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideApplication$app_releaseFactory.create(builder.appModule));
    // Must follow the Application provider, which it is given as input.
    this.providePreferences$app_releaseProvider =
        DoubleCheck.provider(
            AppModule_ProvidePreferences$app_releaseFactory.create(
                builder.appModule, provideApplication$app_releaseProvider));
    // Needs preferences, so it comes after that provider.
    this.providesLoginHelper$app_releaseProvider =
        DoubleCheck.provider(
            AppModule_ProvidesLoginHelper$app_releaseFactory.create(
                builder.appModule, providePreferences$app_releaseProvider));
    // Can sit anywhere before the database and live data providers, since it takes only the
    // module.
    this.providesDataValidityProvider =
        DoubleCheck.provider(AppModule_ProvidesDataValidityFactory.create(builder.appModule));
    // Placed after both preferences and DataValidity; moving it above either would hand the
    // factory a null provider.
    this.provideDatabaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideDatabaseFactory.create(
                builder.appModule,
                providePreferences$app_releaseProvider,
                providesDataValidityProvider));
    // Built by its own factory rather than the module, from Application, database and
    // DataValidity; all three must already be set.
    this.notebooksWithChildrenLiveDataProvider =
        DoubleCheck.provider(
            NotebooksWithChildrenLiveData_Factory.create(
                provideApplication$app_releaseProvider,
                provideDatabaseProvider,
                providesDataValidityProvider));
    // Takes the module plus the Application and database providers.
    this.provideNotebooksManager$app_releaseProvider =
        DoubleCheck.provider(
            AppModule_ProvideNotebooksManager$app_releaseFactory.create(
                builder.appModule, provideApplication$app_releaseProvider, provideDatabaseProvider));
    // Same three inputs as the with-children live data, but a separate cached instance.
    this.notebooksLiveDataProvider =
        DoubleCheck.provider(
            NotebooksLiveData_Factory.create(
                provideApplication$app_releaseProvider,
                provideDatabaseProvider,
                providesDataValidityProvider));
    // Assigned after all providers; safe because provideLoginPresenter runs only during an
    // injection, after construction has finished.
    this.appModule = builder.appModule;
  }

  @Override
  public void inject(NotesApplication app) {
    injectNotesApplication(app);
  }

  /**
   * The application object receives only preferences.
   */
  private NotesApplication injectNotesApplication(NotesApplication instance) {
    NotesApplication_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  @Override
  public void inject(CreateChecklistNoteActivity activity) {
    injectCreateChecklistNoteActivity(activity);
  }

  @Override
  public void inject(CreatePhotoNoteActivity activity) {
    injectCreatePhotoNoteActivity(activity);
  }

  @Override
  public void inject(EditNoteActivity activity) {
    injectEditNoteActivity(activity);
  }

  @Override
  public void inject(FileImportActivity activity) {
    injectFileImportActivity(activity);
  }

  @Override
  public void inject(FirstStartActivity activity) {
    injectFirstStartActivity(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  @Override
  public void inject(NotesActivity activity) {
    injectNotesActivity(activity);
  }

  @Override
  public void inject(SyncSetupCompleteActivity activity) {
    injectSyncSetupCompleteActivity(activity);
  }

  @Override
  public void inject(ViewPictureActivity activity) {
    injectViewPictureActivity(activity);
  }

  @Override
  public void inject(WebVersionPromotionActivity activity) {
    injectWebVersionPromotionActivity(activity);
  }

  /**
   * Base-class fields are written first through BaseActivity_MembersInjector, then the subclass's
   * own database field.
   */
  private CreateChecklistNoteActivity injectCreateChecklistNoteActivity(
      CreateChecklistNoteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    CreateChecklistNoteActivity_MembersInjector.injectMDb(
        instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * Besides preferences and the database, this activity also gets the shared login helper through
   * its own injector.
   */
  private CreatePhotoNoteActivity injectCreatePhotoNoteActivity(CreatePhotoNoteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    CreatePhotoNoteActivity_MembersInjector.injectMDb(
        instance, provideDatabaseProvider.get());
    CreatePhotoNoteActivity_MembersInjector.injectMLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * SecureBaseActivity's login helper is set after BaseActivity's preferences, following the class
   * hierarchy from the top down.
   */
  private EditNoteActivity injectEditNoteActivity(EditNoteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    EditNoteActivity_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    EditNoteActivity_MembersInjector.injectDataValidity(
        instance, providesDataValidityProvider.get());
    // A fresh EditNotePresenter is built for each injection, so two EditNoteActivity instances
    // never share presenter state.
    EditNoteActivity_MembersInjector.injectPresenter(instance, createEditNotePresenter());
    // This activity gets the with-children notebook live data, not the plain notebooks live data
    // NotesActivity uses.
    EditNoteActivity_MembersInjector.injectNotebooksLiveData(
        instance, notebooksWithChildrenLiveDataProvider.get());
    return instance;
  }

  /**
   * Receives only preferences through the base-class injector.
   */
  private FileImportActivity injectFileImportActivity(FileImportActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * Preferences go through FirstStartActivity's own injector, not BaseActivity_MembersInjector.
   */
  private FirstStartActivity injectFirstStartActivity(FirstStartActivity instance) {
    FirstStartActivity_MembersInjector.injectMPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  private LoginActivity injectLoginActivity(LoginActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    // The presenter comes from the module through provideLoginPresenter, typed as
    // LoginContract.Presenter rather than LoginPresenter.
    LoginActivity_MembersInjector.injectPresenter(instance, provideLoginPresenter());
    return instance;
  }

  /**
   * The widest injection: base and secure-base fields, the database and DataValidity, two objects
   * created fresh, and two shared notebook values.
   */
  private NotesActivity injectNotesActivity(NotesActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    NotesActivity_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    NotesActivity_MembersInjector.injectDataValidity(
        instance, providesDataValidityProvider.get());
    // BillingHelper is not cached, so this activity and GeneralSettingsFragment each get their own
    // instance.
    NotesActivity_MembersInjector.injectBillingHelper(instance, createBillingHelper());
    // The NotesPresenter created here reads the shared notebooks repository, which the next line
    // also hands to the activity.
    NotesActivity_MembersInjector.injectNotesPresenter(instance, createNotesPresenter());
    NotesActivity_MembersInjector.injectNotebooksRepository(
        instance, provideNotebooksManager$app_releaseProvider.get());
    NotesActivity_MembersInjector.injectNotebooksLiveData(
        instance, notebooksLiveDataProvider.get());
    return instance;
  }

  /**
   * Only base-class preferences are set.
   */
  private SyncSetupCompleteActivity injectSyncSetupCompleteActivity(
      SyncSetupCompleteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * Same secure-base setup as NotesActivity, plus the database.
   */
  private ViewPictureActivity injectViewPictureActivity(ViewPictureActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    ViewPictureActivity_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * Gets preferences and the database, with no login helper.
   */
  private WebVersionPromotionActivity injectWebVersionPromotionActivity(
      WebVersionPromotionActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    WebVersionPromotionActivity_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    return instance;
  }

  @Override
  public void inject(WebViewActivity activity) {
    injectWebViewActivity(activity);
  }

  /**
   * The login helper is written through WebViewActivity's own injector instead of
   * SecureBaseActivity_MembersInjector.
   */
  private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    WebViewActivity_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    return instance;
  }

  @Override
  public void inject(AppearanceSettingsFragment fragment) {
    injectAppearanceSettingsFragment(fragment);
  }

  @Override
  public void inject(BackupAndRestoreSettingsFragment fragment) {
    injectBackupAndRestoreSettingsFragment(fragment);
  }

  @Override
  public void inject(GeneralSettingsFragment fragment) {
    injectGeneralSettingsFragment(fragment);
  }

  @Override
  public void inject(PreferencesActivity activity) {
    injectPreferencesActivity(activity);
  }

  @Override
  public void inject(SecuritySettingsFragment fragment) {
    injectSecuritySettingsFragment(fragment);
  }

  @Override
  public void inject(SynchronizationSettingsFragment fragment) {
    injectSynchronizationSettingsFragment(fragment);
  }

  /**
   * Preferences only; this fragment's injector sets them directly rather than through a base
   * class.
   */
  private AppearanceSettingsFragment injectAppearanceSettingsFragment(
      AppearanceSettingsFragment instance) {
    AppearanceSettingsFragment_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * The database is written before preferences here, the reverse of most other targets.
   */
  private BackupAndRestoreSettingsFragment injectBackupAndRestoreSettingsFragment(
      BackupAndRestoreSettingsFragment instance) {
    BackupAndRestoreSettingsFragment_MembersInjector.injectDb(
        instance, provideDatabaseProvider.get());
    BackupAndRestoreSettingsFragment_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * Gets preferences and a new BillingHelper built from those same shared preferences.
   */
  private GeneralSettingsFragment injectGeneralSettingsFragment(GeneralSettingsFragment instance) {
    GeneralSettingsFragment_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    GeneralSettingsFragment_MembersInjector.injectBillingHelper(instance, createBillingHelper());
    return instance;
  }

  /**
   * Preferences and login helper through the two base-class injectors.
   */
  private PreferencesActivity injectPreferencesActivity(PreferencesActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * The one settings fragment that receives preferences, login helper and database together.
   */
  private SecuritySettingsFragment injectSecuritySettingsFragment(SecuritySettingsFragment instance) {
    SecuritySettingsFragment_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SecuritySettingsFragment_MembersInjector.injectLoginHelper(
        instance, providesLoginHelper$app_releaseProvider.get());
    SecuritySettingsFragment_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * Receives preferences and the database.
   */
  private SynchronizationSettingsFragment injectSynchronizationSettingsFragment(
      SynchronizationSettingsFragment instance) {
    SynchronizationSettingsFragment_MembersInjector.injectPrefs(
        instance, providePreferences$app_releaseProvider.get());
    SynchronizationSettingsFragment_MembersInjector.injectDb(
        instance, provideDatabaseProvider.get());
    return instance;
  }

  @Override
  public void inject(EditNotebookDialogFragment fragment) {
    injectEditNotebookDialogFragment(fragment);
  }

  @Override
  public void inject(ManageNotebooksDialogFragment fragment) {
    injectManageNotebooksDialogFragment(fragment);
  }

  @Override
  public void inject(PasswordSetupDialogFragment fragment) {
    injectPasswordSetupDialogFragment(fragment);
  }

  @Override
  public void inject(SyncSetupDialogFragment fragment) {
    injectSyncSetupDialogFragment(fragment);
  }

  /**
   * Gets the plain notebooks live data, the same shared instance NotesActivity observes.
   */
  private EditNotebookDialogFragment injectEditNotebookDialogFragment(
      EditNotebookDialogFragment instance) {
    EditNotebookDialogFragment_MembersInjector.injectDb(
        instance, provideDatabaseProvider.get());
    EditNotebookDialogFragment_MembersInjector.injectNotebooksLiveData(
        instance, notebooksLiveDataProvider.get());
    return instance;
  }

  /**
   * Receives the database, the shared repository and the with-children live data, matching what
   * EditNoteActivity and NotesActivity use.
   */
  private ManageNotebooksDialogFragment injectManageNotebooksDialogFragment(
      ManageNotebooksDialogFragment instance) {
    ManageNotebooksDialogFragment_MembersInjector.injectDb(
        instance, provideDatabaseProvider.get());
    ManageNotebooksDialogFragment_MembersInjector.injectNotebooksRepository(
        instance, provideNotebooksManager$app_releaseProvider.get());
    ManageNotebooksDialogFragment_MembersInjector.injectNotebooksLiveData(
        instance, notebooksWithChildrenLiveDataProvider.get());
    return instance;
  }

  /**
   * Preferences only.
   */
  private PasswordSetupDialogFragment injectPasswordSetupDialogFragment(
      PasswordSetupDialogFragment instance) {
    PasswordSetupDialogFragment_MembersInjector.injectMPrefs(
        instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * Receives the database and nothing else.
   */
  private SyncSetupDialogFragment injectSyncSetupDialogFragment(SyncSetupDialogFragment instance) {
    SyncSetupDialogFragment_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    return instance;
  }

  @Override
  public void inject(NotesFragment fragment) {
    injectNotesFragment(fragment);
  }

  @Override
  public void inject(ViewNoteFragment fragment) {
    injectViewNoteFragment(fragment);
  }

  /**
   * The database, preferences and login helper are shared; the NotesLiveData is built new for each
   * fragment.
   */
  private NotesFragment injectNotesFragment(NotesFragment instance) {
    NotesFragment_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    NotesFragment_MembersInjector.injectPrefs(instance, providePreferences$app_releaseProvider.get());
    // createNotesLiveData returns a new instance per injection, so separate NotesFragment
    // instances never share one.
    NotesFragment_MembersInjector.injectNotesLiveData(instance, createNotesLiveData());
    NotesFragment_MembersInjector.injectLoginHelper(instance, providesLoginHelper$app_releaseProvider.get());
    return instance;
  }

  /**
   * Like NotesFragment, but with a per-fragment NoteLiveData that takes no login helper.
   */
  private ViewNoteFragment injectViewNoteFragment(ViewNoteFragment instance) {
    ViewNoteFragment_MembersInjector.injectDb(instance, provideDatabaseProvider.get());
    ViewNoteFragment_MembersInjector.injectPrefs(instance, providePreferences$app_releaseProvider.get());
    ViewNoteFragment_MembersInjector.injectLoginHelper(instance, providesLoginHelper$app_releaseProvider.get());
    ViewNoteFragment_MembersInjector.injectNoteLiveData(instance, createNoteLiveData());
    return instance;
  }

  @Override
  public void inject(AdHelper adHelper) {
    injectAdHelper(adHelper);
  }

  @Override
  public void inject(SyncService syncService) {
    injectSyncService(syncService);
  }

  /**
   * The ad helper receives only preferences.
   */
  private AdHelper injectAdHelper(AdHelper instance) {
    AdHelper_MembersInjector.injectPrefs(instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * The service gets the same shared database and preferences that the activities use.
   */
  private SyncService injectSyncService(SyncService instance) {
    SyncService_MembersInjector.injectMDb(instance, provideDatabaseProvider.get());
    SyncService_MembersInjector.injectMPrefs(instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  @Override
  public void inject(NoteHeader header) {
    injectNoteHeader(header);
  }

  @Override
  public void inject(NoteMessage message) {
    injectNoteMessage(message);
  }

  @Override
  public void inject(PictureContainer container) {
    injectPictureContainer(container);
  }

  /**
   * The header view receives preferences only.
   */
  private NoteHeader injectNoteHeader(NoteHeader instance) {
    NoteHeader_MembersInjector.injectMPrefs(instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * Same injection as NoteHeader, through NoteMessage's own injector.
   */
  private NoteMessage injectNoteMessage(NoteMessage instance) {
    NoteMessage_MembersInjector.injectMPrefs(instance, providePreferences$app_releaseProvider.get());
    return instance;
  }

  /**
   * The picture container view gets only the database.
   */
  private PictureContainer injectPictureContainer(PictureContainer instance) {
    PictureContainer_MembersInjector.injectMDb(instance, provideDatabaseProvider.get());
    return instance;
  }

  /**
   * None of the create methods cache their result: each call makes a new object from the current
   * shared dependencies.
   */
  private BillingHelper createBillingHelper() {
    return new BillingHelper(providePreferences$app_releaseProvider.get());
  }

  /**
   * Combines the shared preferences and database.
   */
  private EditNotePresenter createEditNotePresenter() {
    return new EditNotePresenter(providePreferences$app_releaseProvider.get(), provideDatabaseProvider.get());
  }

  /**
   * Only called from provideLoginPresenter.
   */
  private LoginPresenter createLoginPresenter() {
    return new LoginPresenter(providePreferences$app_releaseProvider.get());
  }

  /**
   * Needs the database and DataValidity but no login helper, unlike NotesLiveData.
   */
  private NoteLiveData createNoteLiveData() {
    return new NoteLiveData(provideDatabaseProvider.get(), providesDataValidityProvider.get());
  }

  /**
   * Takes the database, DataValidity and login helper; a new instance on every call.
   */
  private NotesLiveData createNotesLiveData() {
    return new NotesLiveData(provideDatabaseProvider.get(), providesDataValidityProvider.get(), providesLoginHelper$app_releaseProvider.get());
  }

  /**
   * Takes the shared repository, preferences and login helper, so every presenter sees the same
   * notebook data.
   */
  private NotesPresenter createNotesPresenter() {
    return new NotesPresenter(
        provideNotebooksManager$app_releaseProvider.get(), providePreferences$app_releaseProvider.get(), providesLoginHelper$app_releaseProvider.get());
  }

  /**
   * Builds a new LoginPresenter and passes it to the module method, whose returned value becomes
   * the activity's presenter; the module in appModule therefore decides the final instance.
   */
  private LoginContract.Presenter provideLoginPresenter() {
    return AppModule_ProvideLoginPresenter$app_releaseFactory.proxyProvideLoginPresenter$app_release(
        appModule, createLoginPresenter());
  }

  /**
   * Collects the single required module; its private constructor means callers must go through
   * DaggerAppComponent.builder().
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Fails with IllegalStateException, naming AppModule, if appModule was never called; otherwise
     * the new component initializes all providers at once.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException for a null module; calling this again
     * replaces the stored module, and the last one set is used.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
