/*
 * Builds EditNotePresenter objects from a preferences provider and a database provider. get() and
 * provideInstance() pull a fresh value from each provider on every call and pass both to the
 * presenter's constructor. newEditNotePresenter does the same from ready-made values.
 */
package nl.prinelia.notes.activities;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class EditNotePresenter_Factory implements Factory<EditNotePresenter> {
  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<NotesDb> dbProvider;

  public EditNotePresenter_Factory(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public EditNotePresenter get() {
    // Delegates to the static form, so each get() builds a new presenter.
    return provideInstance(prefsProvider, dbProvider);
  }

  public static EditNotePresenter provideInstance(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    return new EditNotePresenter(prefsProvider.get(), dbProvider.get());
  }

  public static EditNotePresenter_Factory create(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    return new EditNotePresenter_Factory(prefsProvider, dbProvider);
  }

  /**
   * Bypasses providers entirely, for callers that already hold both dependencies.
   */
  public static EditNotePresenter newEditNotePresenter(PreferenceHelper prefs, NotesDb db) {
    return new EditNotePresenter(prefs, db);
  }
}
