/*
 * Fills the prefs field of a NotesApplication for Dagger. injectMembers takes one PreferenceHelper
 * from the provider on each call and passes it to the static injectPrefs. That method assigns the
 * field directly, so the field must be visible within the package.
 */
package nl.prinelia.notes;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NotesApplication_MembersInjector implements MembersInjector<NotesApplication> {
  private final Provider<PreferenceHelper> prefsProvider;

  public NotesApplication_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<NotesApplication> create(Provider<PreferenceHelper> prefsProvider) {
    return new NotesApplication_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(NotesApplication instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(NotesApplication instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }
}
