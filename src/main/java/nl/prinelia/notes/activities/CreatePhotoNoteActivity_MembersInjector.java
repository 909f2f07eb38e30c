/*
 * Injects the three fields a CreatePhotoNoteActivity needs. The inherited prefs field is set
 * through BaseActivity_MembersInjector.injectPrefs, then db and loginHelper through this class's
 * own static setters. Each injectMembers call takes one value from each provider in that fixed
 * order. onCreate passes db and loginHelper to TakePictureHelper, so both must be set before it
 * runs.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class CreatePhotoNoteActivity_MembersInjector implements MembersInjector<CreatePhotoNoteActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<NotesDb> dbProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public CreatePhotoNoteActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<NotesDb> dbProvider, Provider<LoginHelper> loginHelperProvider) {
    this.prefsProvider = prefsProvider;
    this.dbProvider = dbProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  public static MembersInjector<CreatePhotoNoteActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider,
      Provider<LoginHelper> loginHelperProvider) {
    return new CreatePhotoNoteActivity_MembersInjector(prefsProvider, dbProvider, loginHelperProvider);
  }

  @Override
  public void injectMembers(CreatePhotoNoteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectMDb(instance, dbProvider.get());
    injectMLoginHelper(instance, loginHelperProvider.get());
  }

  public static void injectMDb(CreatePhotoNoteActivity instance, NotesDb db) {
    instance.db = db;
  }

  public static void injectMLoginHelper(CreatePhotoNoteActivity instance, LoginHelper loginHelper) {
    instance.loginHelper = loginHelper;
  }
}
