/*
 * Fills the single preferences field that the file import screen gets from its base activity. It
 * does so by taking one value from the stored provider and passing it to the base activity's
 * static injector.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class FileImportActivity_MembersInjector
    implements MembersInjector<FileImportActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  public FileImportActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FileImportActivity> create(
      Provider<PreferenceHelper> prefsProvider) {
    return new FileImportActivity_MembersInjector(prefsProvider);
  }

  /**
   * Only the parent field exists, so filling it completes injection.
   */
  @Override
  public void injectMembers(FileImportActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
  }
}
