/*
 * Injects a PreferenceHelper and a BillingHelper into GeneralSettingsFragment. The constructor, or
 * create, keeps the two providers. injectMembers fetches one value from each and passes it to a
 * static setter that assigns the fragment's field, so both fields must be visible from this
 * package.
 */
package nl.prinelia.notes.activities.preferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.BillingHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class GeneralSettingsFragment_MembersInjector implements MembersInjector<GeneralSettingsFragment> {
  private final Provider<PreferenceHelper> prefsProvider;

  /**
   * Among the settings injectors here, only this one supplies a billing helper.
   */
  private final Provider<BillingHelper> billingHelperProvider;

  public GeneralSettingsFragment_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<BillingHelper> billingHelperProvider) {
    this.prefsProvider = prefsProvider;
    this.billingHelperProvider = billingHelperProvider;
  }

  public static MembersInjector<GeneralSettingsFragment> create(
      Provider<PreferenceHelper> prefsProvider, Provider<BillingHelper> billingHelperProvider) {
    return new GeneralSettingsFragment_MembersInjector(prefsProvider, billingHelperProvider);
  }

  public static void injectPrefs(GeneralSettingsFragment instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }

  public static void injectBillingHelper(GeneralSettingsFragment instance,
      BillingHelper billingHelper) {
    instance.billingHelper = billingHelper;
  }

  @Override
  public void injectMembers(GeneralSettingsFragment instance) {
    injectPrefs(instance, prefsProvider.get());
    injectBillingHelper(instance, billingHelperProvider.get());
  }
}
