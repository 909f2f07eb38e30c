/*
 * Fills the three injected fields of a ViewPictureActivity for Dagger. The preference helper and
 * login helper are set through the injectors of BaseActivity and SecureBaseActivity, and the
 * database through this class's own injectDb. The providers are supplied once at construction, and
 * each is asked for a value on every injectMembers call.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.LoginHelper;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class ViewPictureActivity_MembersInjector
    implements MembersInjector<ViewPictureActivity> {
  private final Provider<PreferenceHelper> prefsProvider;
  private final Provider<LoginHelper> loginHelperProvider;
  private final Provider<NotesDb> dbProvider;

  public ViewPictureActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.loginHelperProvider = loginHelperProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ViewPictureActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<LoginHelper> loginHelperProvider,
      Provider<NotesDb> dbProvider) {
    return new ViewPictureActivity_MembersInjector(prefsProvider, loginHelperProvider, dbProvider);
  }

  /**
   * Writes the field directly, so db must stay non-private and visible from this package. It can
   * also be called with a NotesDb that is already at hand, without going through a provider.
   */
  public static void injectDb(ViewPictureActivity instance, NotesDb db) {
    instance.db = db;
  }

  @Override
  public void injectMembers(ViewPictureActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    SecureBaseActivity_MembersInjector.injectLoginHelper(instance, loginHelperProvider.get());
    injectDb(instance, dbProvider.get());
  }
}
