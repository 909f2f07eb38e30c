/*
 * Injects both fields a CreateChecklistNoteActivity needs. The inherited prefs field is set
 * through BaseActivity_MembersInjector.injectPrefs and the activity's own db field through
 * injectMDb. Each injectMembers call draws one fresh value from each provider, prefs first and
 * then db.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class CreateChecklistNoteActivity_MembersInjector implements MembersInjector<CreateChecklistNoteActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<NotesDb> dbProvider;

  public CreateChecklistNoteActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<CreateChecklistNoteActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    return new CreateChecklistNoteActivity_MembersInjector(prefsProvider, dbProvider);
  }

  @Override
  public void injectMembers(CreateChecklistNoteActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectMDb(instance, dbProvider.get());
  }

  public static void injectMDb(CreateChecklistNoteActivity instance, NotesDb db) {
    instance.db = db;
  }
}
