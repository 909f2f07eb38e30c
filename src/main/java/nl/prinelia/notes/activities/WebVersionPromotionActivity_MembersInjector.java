/*
 * Dagger member injection for WebVersionPromotionActivity. injectMembers takes a PreferenceHelper
 * and a NotesDb from the providers given at construction and stores them, reusing BaseActivity's
 * injector for the preference field. No LoginHelper is set here.
 */
package nl.prinelia.notes.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import nl.prinelia.notes.data.NotesDb;
import nl.prinelia.notes.helpers.PreferenceHelper;

public final class WebVersionPromotionActivity_MembersInjector
    implements MembersInjector<WebVersionPromotionActivity> {
  private final Provider<PreferenceHelper> prefsProvider;
  private final Provider<NotesDb> dbProvider;

  public WebVersionPromotionActivity_MembersInjector(Provider<PreferenceHelper> prefsProvider,
      Provider<NotesDb> dbProvider) {
    this.prefsProvider = prefsProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<WebVersionPromotionActivity> create(
      Provider<PreferenceHelper> prefsProvider, Provider<NotesDb> dbProvider) {
    return new WebVersionPromotionActivity_MembersInjector(prefsProvider, dbProvider);
  }

  /**
   * Assigns db directly, so that field must not be private.
   */
  public static void injectDb(WebVersionPromotionActivity instance, NotesDb db) {
    instance.db = db;
  }

  @Override
  public void injectMembers(WebVersionPromotionActivity instance) {
    BaseActivity_MembersInjector.injectPrefs(instance, prefsProvider.get());
    injectDb(instance, dbProvider.get());
  }
}
