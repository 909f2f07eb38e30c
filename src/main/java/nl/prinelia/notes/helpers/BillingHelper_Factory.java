/*
 * Builds BillingHelper instances by passing a preference helper to its constructor. get fetches
 * the preference helper from the provider and constructs a new BillingHelper on every call.
 */
package nl.prinelia.notes.helpers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingHelper_Factory implements Factory<BillingHelper> {
  private final Provider<PreferenceHelper> prefsProvider;

  public BillingHelper_Factory(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public BillingHelper get() {
    return provideInstance(prefsProvider);
  }

  public static BillingHelper provideInstance(Provider<PreferenceHelper> prefsProvider) {
    return new BillingHelper(prefsProvider.get());
  }

  public static BillingHelper_Factory create(Provider<PreferenceHelper> prefsProvider) {
    return new BillingHelper_Factory(prefsProvider);
  }

  /**
   * Builds one from a ready preference helper, without any provider.
   */
  public static BillingHelper newBillingHelper(PreferenceHelper prefs) {
    return new BillingHelper(prefs);
  }
}
