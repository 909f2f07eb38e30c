/*
 * Sets the single @Inject field preferenceHelper of a PasswordSetupDialogFragment. injectMembers
 * takes one value from the provider and passes it to the static injectMPrefs, which assigns the
 * field directly and can also be called by itself.
 */
package nl.prinelia.notes.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class PasswordSetupDialogFragment_MembersInjector implements MembersInjector<PasswordSetupDialogFragment> {
  private final Provider<PreferenceHelper> preferenceHelperProvider;

  public PasswordSetupDialogFragment_MembersInjector(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    this.preferenceHelperProvider = preferenceHelperProvider;
  }

  public static MembersInjector<PasswordSetupDialogFragment> create(
      Provider<PreferenceHelper> preferenceHelperProvider) {
    return new PasswordSetupDialogFragment_MembersInjector(preferenceHelperProvider);
  }

  @Override
  public void injectMembers(PasswordSetupDialogFragment instance) {
    // Each injection asks the provider again, so whether the PreferenceHelper instance is shared
    // depends on the provider's binding.
    injectMPrefs(instance, preferenceHelperProvider.get());
  }

  public static void injectMPrefs(PasswordSetupDialogFragment instance,
      PreferenceHelper preferenceHelper) {
    instance.preferenceHelper = preferenceHelper;
  }
}
