/*
 * Gives an AdHelper its preference helper: injectMembers fetches a value from the stored provider
 * on each call and assigns it to the prefs field, which injectPrefs can also set directly.
 */
package nl.prinelia.notes.helpers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdHelper_MembersInjector implements MembersInjector<AdHelper> {
  private final Provider<PreferenceHelper> prefsProvider;

  public AdHelper_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<AdHelper> create(Provider<PreferenceHelper> prefsProvider) {
    return new AdHelper_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(AdHelper instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(AdHelper instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }
}
