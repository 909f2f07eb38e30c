/*
 * Builds NotesPresenter objects from three providers, for a notebooks repository, preferences and
 * a login helper. get() and provideInstance() take one value from each provider on every call.
 * They then pass the three values to the presenter's constructor in that order. newNotesPresenter
 * does the same with values the caller already holds.
 */
package nl.prinelia.notes.activities;

import dagger.internal.Factory;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.NotebooksRepository;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NotesPresenter_Factory implements Factory<NotesPresenter> {
  private final Provider<NotebooksRepository> repositoryProvider;

  private final Provider<PreferenceHelper> prefsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public NotesPresenter_Factory(
      Provider<NotebooksRepository> repositoryProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider) {
    this.repositoryProvider = repositoryProvider;
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
  }

  @Override
  public NotesPresenter get() {
    // Delegates to the static form, so every get() builds a new presenter.
    return provideInstance(repositoryProvider, prefsProvider, loginHelperProvider);
  }

  public static NotesPresenter provideInstance(
      Provider<NotebooksRepository> repositoryProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider) {
    // The argument order must match the constructor: repository, then preferences, then login
    // helper.
    return new NotesPresenter(
        repositoryProvider.get(), prefsProvider.get(), loginHelperProvider.get());
  }

  public static NotesPresenter_Factory create(
      Provider<NotebooksRepository> repositoryProvider,
      Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider) {
    return new NotesPresenter_Factory(repositoryProvider, prefsProvider, loginHelperProvider);
  }

  /**
   * Builds a presenter without providers, with the arguments in the same order as the constructor.
   */
  public static NotesPresenter newNotesPresenter(
      NotebooksRepository repository, PreferenceHelper prefs, LoginHelper loginHelper) {
    return new NotesPresenter(repository, prefs, loginHelper);
  }
}
