/*
 * Fills the preferences field of the first-start screen by taking one value from the stored
 * provider. The static helper can also set it directly.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class FirstStartActivity_MembersInjector
    implements MembersInjector<FirstStartActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  public FirstStartActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FirstStartActivity> create(
      Provider<PreferenceHelper> prefsProvider) {
    return new FirstStartActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(FirstStartActivity instance) {
    // Each call takes a new value from the provider, and the helper writes it into the prefs
    // field.
    injectMPrefs(instance, prefsProvider.get());
  }

  public static void injectMPrefs(
      FirstStartActivity instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }
}
