/*
 * Fills the injectable fields of an edit-note screen from six providers. A caller builds it
 * through create() with one provider per dependency, then calls injectMembers on an activity
 * instance. That call takes one value from each provider and writes it into the matching field.
 * The fields inherited from parent activity types are filled through their own injectors' static
 * helpers, and the screen's own fields are then assigned directly.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.DataValidity;
import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.data.livedata.NotebooksWithChildrenLiveData;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

/**
 * Holds one provider per field; the providers are only stored here and are not asked for values
 * until injectMembers runs.
 */
public final class EditNoteActivity_MembersInjector
    implements MembersInjector<EditNoteActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<NotesDb> dbProvider;

  private final Provider<DataValidity> dataValidityProvider;

  private final Provider<EditNotePresenter> presenterProvider;

  private final Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider;

  public EditNoteActivity_MembersInjector(
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> dataValidityProvider,
      Provider<EditNotePresenter> presenterProvider,
      Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.dbProvider = dbProvider;
    this.dataValidityProvider = dataValidityProvider;
    this.presenterProvider = presenterProvider;
    this.notebooksLiveDataProvider = notebooksLiveDataProvider;
  }

  /**
   * Static entry point, equivalent to the constructor, taking the providers in the same order as
   * the fields they fill.
   */
  public static MembersInjector<EditNoteActivity> create(
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider,
      Provider<DataValidity> dataValidityProvider,
      Provider<EditNotePresenter> presenterProvider,
      Provider<NotebooksWithChildrenLiveData> notebooksLiveDataProvider) {
    return new EditNoteActivity_MembersInjector(
        prefsProvider,
        loginHelperProvider,
        dbProvider,
        dataValidityProvider,
        presenterProvider,
        notebooksLiveDataProvider);
  }

  /**
   * Fills parent-class fields first (prefs, then loginHelper), then the four fields declared on
   * EditNoteActivity itself; each provider's get() is called exactly once per call.
   */
  @Override
  public void injectMembers(EditNoteActivity instance) {
    // Delegates to the parent injectors' static helpers, so the parent-field assignment logic
    // stays in one place for every screen that extends those types.
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(instance, loginHelperProvider.get());
    instance.db = dbProvider.get();
    instance.dataValidity = dataValidityProvider.get();
    instance.presenter = presenterProvider.get();
    instance.notebooksLiveData = notebooksLiveDataProvider.get();
  }

  /**
   * Each static injector sets a single field without going through a provider, so a caller can set
   * one dependency on its own.
   */
  public static void injectDb(EditNoteActivity instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectDataValidity(
      EditNoteActivity instance, DataValidity dataValidity) {
    instance.dataValidity = dataValidity;
  }

  public static void injectPresenter(
      EditNoteActivity instance, EditNotePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectNotebooksLiveData(
      EditNoteActivity instance, NotebooksWithChildrenLiveData notebooksLiveData) {
    instance.notebooksLiveData = notebooksLiveData;
  }
}
