/*
 * Fills in a NoteHeader's preferences. injectMembers takes one PreferenceHelper from the provider
 * on each call and assigns it to the prefs field, which must stay visible to this package for that
 * assignment.
 */
package nl.prinelia.notes.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NoteHeader_MembersInjector implements MembersInjector<NoteHeader> {
  private final Provider<PreferenceHelper> prefsProvider;

  public NoteHeader_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<NoteHeader> create(Provider<PreferenceHelper> prefsProvider) {
    return new NoteHeader_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(NoteHeader instance) {
    injectMPrefs(instance, prefsProvider.get());
  }

  public static void injectMPrefs(NoteHeader instance, PreferenceHelper mPrefs) {
    instance.prefs = mPrefs;
  }
}
