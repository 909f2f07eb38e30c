/*
 * Fills in a NoteMessage's preferences. injectMembers takes one PreferenceHelper from the provider
 * on each call and assigns it to the prefs field, which must stay visible to this package.
 * NoteMessage reads that field right after injection to build its helper.
 */
package nl.prinelia.notes.ui;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class NoteMessage_MembersInjector implements MembersInjector<NoteMessage> {
  private final Provider<PreferenceHelper> prefsProvider;

  public NoteMessage_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<NoteMessage> create(Provider<PreferenceHelper> prefsProvider) {
    return new NoteMessage_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(NoteMessage instance) {
    injectMPrefs(instance, prefsProvider.get());
  }

  public static void injectMPrefs(NoteMessage instance, PreferenceHelper mPrefs) {
    instance.prefs = mPrefs;
  }
}
