/*
 * Fills the prefs field shared by BaseActivity and its subclasses from a PreferenceHelper
 * provider. injectPrefs is public and static, so the injectors of CreateChecklistNoteActivity and
 * CreatePhotoNoteActivity call it directly to fill the inherited field.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.helpers.PreferenceHelper;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PreferenceHelper> prefsProvider;

  public BaseActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<PreferenceHelper> prefsProvider) {
    return new BaseActivity_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(BaseActivity instance, PreferenceHelper prefs) {
    instance.prefs = prefs;
  }
}
