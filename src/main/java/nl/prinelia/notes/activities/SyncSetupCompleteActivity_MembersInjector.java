/*
 * Fills the preferences field that the sync-setup-complete screen gets from its base activity. It
 * takes one value from the stored provider and passes it to the base activity's static injector.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class SyncSetupCompleteActivity_MembersInjector
    implements MembersInjector<SyncSetupCompleteActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  public SyncSetupCompleteActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<SyncSetupCompleteActivity> create(
      Provider<PreferenceHelper> prefsProvider) {
    return new SyncSetupCompleteActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(SyncSetupCompleteActivity instance) {
    // The inherited field is the only one this injector fills, so this call finishes injection.
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
  }
}
